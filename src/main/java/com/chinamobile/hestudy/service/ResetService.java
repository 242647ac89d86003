package com.chinamobile.hestudy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Restarts the app after UtilsPlus.resetApp has killed its process: waits "delayed" ms, then
 * launches the package "PackageName" and stops. It must run in its own process (":reset") to
 * outlive the app's.
 */
public class ResetService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String packageName = intent.getStringExtra("PackageName");
        long delayed = intent.getLongExtra("delayed", 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launch);
                }
                stopSelf();
            }
        }, delayed);
        return START_NOT_STICKY;
    }
}
