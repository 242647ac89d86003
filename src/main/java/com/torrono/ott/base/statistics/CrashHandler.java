/*
 * Catches uncaught exceptions for the whole process, logs the stack trace, appends it to a crash
 * file and kills the process. The file is uploaded later and removed once the server accepts it.
 * init must be called first, to set the file path and install the handler. uploadUncaughtLogs
 * posts the file's text through HttpController with this object as the listener, and
 * onHttpResponse deletes the file on a zero code. Traces from several crashes therefore accumulate
 * until one upload succeeds.
 */
package com.torrono.ott.base.statistics;

import android.os.Environment;
import android.util.Log;

import com.torrono.ott.base.BaseApplication;
import com.torrono.ott.base.common.comm.http.HttpController;
import com.torrono.ott.base.common.comm.interfaces.IOnResponseListener;
import com.torrono.ott.base.common.entity.http.HttpMessage;
import com.torrono.ott.base.common.util.FileUtil;
import com.torrono.ott.base.common.util.HttpMessageUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler,
		IOnResponseListener {
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private static CrashHandler mInstance;
	private String mCrashSaveFile;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		// Lazy singleton, so every caller shares the one file path that init sets.
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	/**
	 * 初始化方法
	 * @param crashSaveFile  日志存储文件路径
	 */
	public void init(String crashSaveFile) {
		this.mCrashSaveFile = crashSaveFile;
		// The previous default handler is saved before it is replaced. It is called only for a
		// null Throwable.
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 发送崩溃日志内容到server
	 * @param command 请求命令码
	 */
	public void uploadUncaughtLogs(int command) {
		try {
			String fileContent = FileUtil.getString(mCrashSaveFile);
			if (fileContent != null) {
                HttpController hc = HttpController.getInstance();
                // The whole file text is sent as the request body, and the reply comes back to
                // onHttpResponse on this object.
                hc.httpPostCustom(command, fileContent, null, this);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see Thread.UncaughtExceptionHandler#uncaughtException(Thread, Throwable)
     */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A null Throwable has no trace to record, so it is passed straight to the saved handler.
		if(ex == null) {
			mDefaultHandler.uncaughtException(thread, ex);
			return;
		}
		final Writer writerOut = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writerOut);
		ex.printStackTrace(printWriter);
		String stacktrace = writerOut.toString();
		printWriter.close();
		Log.e(BaseApplication.class.getSimpleName(), stacktrace);

		// The trace is written before the process is killed, because nothing after killProcess is
		// guaranteed to run.
		if (mCrashSaveFile != null
				&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			/* 外部存储可用时追加写入日志文件 */
			try {
                FileUtil.addString(mCrashSaveFile,stacktrace);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The process ends without calling the saved default handler, so no other handler sees a
		// non-null exception.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * @see com.torrono.ott.base.common.comm.interfaces.IOnResponseListener#onHttpResponse(int, HttpMessage)
	 */
	@Override
	public void onHttpResponse(int command, HttpMessage httpMessage) {
		try {
			JSONObject jObject = HttpMessageUtil.getJson(httpMessage);
			// optInt returns -1 when "code" is absent. A reply without a code therefore keeps
			// the log file.
			if(jObject != null && jObject.optInt("code", -1) == 0) {
				// Deleting only on success keeps the traces on disk for a later retry when the
				// upload fails.
				FileUtil.deleteFile(mCrashSaveFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
