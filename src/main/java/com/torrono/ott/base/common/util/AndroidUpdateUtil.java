/*
 * Starts, cancels and installs an app package download through the shared DownloadController, and
 * relays download events to a Handler. The instance registers itself as both the progress and the
 * status listener, so controller callbacks arrive in onProgressChange and onDownloadStatusChange.
 * Each callback becomes a Message whose what is one of the KEY_DOWNLOAD_ constants and whose obj
 * is the save path. installAppFile is meant to be called after a DONE message, when the file at
 * that path is complete.
 */
package com.torrono.ott.base.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.torrono.ott.base.common.comm.download.DownloadController;
import com.torrono.ott.base.common.comm.download.DownloadThread;
import com.torrono.ott.base.common.comm.interfaces.IOnDownLoadStatusChangeListener;
import com.torrono.ott.base.common.entity.download.DownloadMessage;
import com.torrono.ott.base.common.comm.interfaces.IOnProgressChangeListener;

import java.io.File;

public class AndroidUpdateUtil implements IOnProgressChangeListener, IOnDownLoadStatusChangeListener{
	/**
	 * Values for Message.what sent to the handler: DOING also carries progress in arg1 and arg2,
	 * while DONE and FAIL carry only the save path in obj.
	 */
	public static final int KEY_DOWNLOAD_DOING = 1;
	public static final int KEY_DOWNLOAD_DONE = 2;
	public static final int KEY_DOWNLOAD_FAIL = 3;
	private String mAppUrl;
	private String mSaveFile;
	private Handler mMessageHandler;
	
	public AndroidUpdateUtil(Handler messageHandler, String appUrl, String saveFile){
		mMessageHandler = messageHandler;
		mAppUrl = appUrl;
		mSaveFile = saveFile;
	}
	
	/**
	 * StartAndroidAppDownload.
	 */
	public void startAppDownload() {
		DownloadController controller = DownloadController.getInstance();
		// The zeros and null are passed to the controller as they are, and this object is given as
		// both listeners, so events come back to the two override methods below.
		controller.startDownload(mAppUrl, mSaveFile, 0, 0, DownloadMessage.KEY_DOWNLOAD_TYPE_APP, null, this, this);
	}
	
	/**
	 * CancleAppDownload.
	 */
	public void cancleAppDownload() {
		DownloadController controller = DownloadController.getInstance();
		// Cancellation is keyed by the URL, which is the same key used when the download was
		// started.
		controller.cancelDownload(mAppUrl);
	}
	
	/**
	 * Installs a app from local file..
	 * 
	 * @param context
	 *            the context
	 */
	public void installAppFile(Context context) {
		File saveFile = new File(mSaveFile);
		// Permission bits are opened to all users before the installer is launched, so the system
		// installer, which runs as another app, can read the file.
		saveFile.setExecutable(true, false);
		saveFile.setReadable(true, false);
		saveFile.setWritable(true);
		if (saveFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the given context does not have to be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.fromFile(saveFile),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			// The process kills itself right after handing the package to the installer; if the
			// file is missing, nothing is launched and the process keeps running.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public String getAppSaveFile() {
		return mSaveFile;
	}
	
	@Override
	public void onDownloadStatusChange(String url, int statusCode) {
		if(mMessageHandler != null){
			Message msg = Message.obtain();
			if(msg != null){
				msg = new Message();
			}
			// Any status other than STATUS_DONE is reported as KEY_DOWNLOAD_FAIL.
			if(statusCode == DownloadThread.STATUS_DONE){
				msg.what = KEY_DOWNLOAD_DONE;
			}else{
				msg.what = KEY_DOWNLOAD_FAIL;
			}
			msg.obj = mSaveFile;
			mMessageHandler.sendMessage(msg);
		}
	}

	@Override
	public void onProgressChange(long offset, long count) {
		// The count > 0 check guards the division below, so a zero or unknown length sends no
		// progress message.
		if(mMessageHandler != null && count > 0){
			Message msg = Message.obtain();
			if(msg != null){
				msg = new Message();
			}
			
			// The multiplication by 100 is done in long before dividing; for example, offset 512
			// and count 2048 give 51200 / 2048 = 25. arg1 always carries 100 as the maximum.
			int per = (int)(offset*100 / count);
			msg.what = KEY_DOWNLOAD_DOING;
			msg.arg1 = 100;
			msg.arg2 = per;
			msg.obj = mSaveFile;
			mMessageHandler.sendMessage(msg);
		}
	}
	
}
