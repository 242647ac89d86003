/*
 * Finishes every activity through UActivityManager when the system broadcasts
 * CLOSE_SYSTEM_DIALOGS, which it does for example when Home is pressed, but only while one of this
 * app's tasks is running. MainApplication registers it only for channel J0140014.
 */
package com.chinamobile.hestudy.app;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import com.chinamobile.hestudy.utils.UActivityManager;

public class SystemHomeReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {  
        String action = intent.getAction();  
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
        	if (isAppRunning(context, context.getPackageName())) {
        		UActivityManager.getInstance().finishAllActivity();
			}
        }
	}
    /**
     * Scans up to 10 tasks from getRunningTasks; a task counts only when both its top and base
     * activity belong to the package. Returns false for a null context or an empty name.
     */
    private boolean isAppRunning(Context context, String appName) {  
        boolean isRunning = false;  
        if (context != null && !TextUtils.isEmpty(appName)) {  
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);  
            for (ActivityManager.RunningTaskInfo info : list) {  
                if (info.topActivity.getPackageName().equals(appName) && info.baseActivity.getPackageName().equals(appName)) {  
                    isRunning = true;  
                    break;  
                }  
            }  
        }  
        return isRunning;  
    }  
}
