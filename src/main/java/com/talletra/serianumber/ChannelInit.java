/*
 * Lifecycle hooks for the app and its activities. Of these, only the first-activity hook and
 * appExit do any work, and both go through MiguSdk; every other hook has an empty body.
 */
package com.talletra.serianumber;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.MiguSdk;

public class ChannelInit{
	
	public final static  boolean ISBAOYUE=true;
	public final static String PAY_TYPE="话费支付";
	
	/**
	 * 虚方法
	 */
	public void initApplication(Application application)  {
	}
	/**
	 * 虚方法 用于第一个Activity的一些操作
	 */
	public void initMainActivity(Activity application) {
		// The 111, 222 and 333 log markers show how far this method got around the two SDK calls.
		Log.e("jsx=initMainActivity", "111");
		//用于动态库动态加载
		MiguSdk.loadLibary(new CallBack.IInitCallBack() {
			
			@Override
			public void onResult(int type, String msg) {
				// Type 1 is logged as success and type 2 as failure, and any other type is
				// ignored. Both callbacks only log, so nothing here makes the initializeApp call
				// below wait for this result.
				if (type == 1) {
					Log.e("jsx=loadLibary", "咪咕load成功="+msg);
				}else if(type == 2){
					Log.e("jsx=loadLibary", "咪咕load失败="+msg);
				}
			}
		});
		Log.e("jsx=initMainActivity", "222");
		//用于初始化sdk的入口程序
		MiguSdk.initializeApp(application,new CallBack.IInitCallBack() {
			
			@Override
			public void onResult(int type, String msg) {
				if (type == 1) {
					Log.e("jsx=loadLibary", "咪咕init成功="+msg);
				}else if(type == 2){
					Log.e("jsx=loadLibary", "咪咕init失败="+msg);
				}
				
			}
		});
		Log.e("jsx=initMainActivity", "333");
	}


	/**
	 * 虚方法
	 */
	public void channelOnResume(Activity application, String activityName) {
	}

	/**
	 * 虚方法
	 */
	public void channelOnPause(Activity application, String activityName) {
	}

	/**
	 * 虚方法
	 */
	public void channelOnDestory(Activity application, String activityName) {
	}

	/**
	 * 虚方法
	 */
	public void channelOnStop(Activity application, String activityName) {
	}
	
	public void appExit(Activity currentContext, String activityName) {
		// Exit is left entirely to MiguSdk, and activityName is not used.
		MiguSdk.exitApp(currentContext);
	}

}
