/*
 * Moves task completion onto the main thread: a message with what 1 is unpacked into its task and
 * data and handed to AsyncTask.finish, and any other message code is ignored.
 */
package com.letv.tvos.paysdk.application.imagecache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程上的 Handler：消息 1 携带任务结果，交给 AsyncTask.finish 回调 onPostExecute 或 onCancelled
 */
class InternalHandler extends Handler {

    InternalHandler() {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
        // constructs the handler.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            AsyncTask.finish(result.task, result.data);
        }
    }
}
