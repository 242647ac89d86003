/*
 * Runs HTTP POST, GET, upload and point-upload requests on a thread pool and delivers their
 * results on the thread that first created the singleton. Each start method stores the response
 * listener, an optional progress listener and a new HttpThread under the request's command, then
 * submits the thread. The shared mMessageHandler goes to every HttpThread. Its handleMessage looks
 * up the listener by command, clears all three entries on a final message and then calls back.
 * close and closeAll stop threads through stopConnection. The first getInstance call must come
 * from a thread with a Looper, because the constructor builds the Handler.
 */
package com.torrono.ott.base.common.comm.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torrono.ott.base.common.comm.interfaces.IHttpManager;
import com.torrono.ott.base.common.comm.interfaces.IOnProgressChangeListener;
import com.torrono.ott.base.common.comm.interfaces.IOnResponseListener;
import com.torrono.ott.base.common.entity.http.HttpMessage;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * http网络请求的上传下载实现
 *
 */

public class HttpManager implements IHttpManager {

    /**
     * Created on the first getInstance call, and that call's thread supplies the Looper for
     * mMessageHandler.
     */
    private static HttpManager mInstance;
    private ExecutorService mExecutorService;
    /**
     * All three maps are keyed by command, so results are routed by command alone. Only one
     * request per command is tracked at a time.
     */
    private HashMap<Integer, IOnResponseListener> mReponseLisenterMap;
    private HashMap<Integer, IOnProgressChangeListener> mProgressListenerMap;
    /**
     * Holds the latest HttpThread for each command so close(command) can stop it. A new request
     * with the same command overwrites the entry and does not stop the earlier thread.
     */
    private HashMap<Integer, HttpThread> mRunnableList;
    /**
     * The same Handler is passed to every HttpThread, so results from all five pool threads arrive
     * on this one thread in posting order.
     */
    private Handler mMessageHandler;

    /**
     * The executor, maps and Handler are all set here, so the null checks in the start methods
     * find them set for any instance built by getInstance.
     */
    private HttpManager() {
        initExecutorService();
        initListenerHashMap();
        initMessageHandler();
    }

    public static HttpManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpManager();
        }

        return mInstance;
    }

    @Override
    public void startPost(String url, int command, Object tag, String requestContent, IOnResponseListener l) {
        // Logs at info level under the tag "info". A null url makes the whole call do nothing, and
        // no listener is ever called.
        Log.i("info", " url is " + url);
        if (url != null) {
            if (mReponseLisenterMap != null) {
                synchronized (mReponseLisenterMap) {
                   // A null listener is stored as null. handleMessage then skips every message for
                   // this command, so its thread entry stays until it is replaced or closed.
                   mReponseLisenterMap.put(command, l);
                }
            }

            // Only POST and the upload types receive requestContent. GET gets null because its
            // content is already in the URL.
            HttpThread runnable = new HttpThread(url, HttpThread.KEY_CONNECTION_TYPE_POST, command, tag, requestContent, mMessageHandler);
            if (mExecutorService != null) {
                if (mRunnableList != null) {
                    synchronized (mRunnableList) {
                        mRunnableList.put(command, runnable);
                    }
                }
                // The listener and thread entry are stored before submit, so even a very fast
                // result finds them.
                mExecutorService.submit(runnable);
            }
        }
    }

    @Override
    public void startGet(String url, int command, Object tag, IOnResponseListener l) {
        if (url != null) {
            if (mReponseLisenterMap != null) {
                synchronized (mReponseLisenterMap) {
                    mReponseLisenterMap.put(command, l);
                }
            }

            // The url here is expected to be complete, query included, as HttpController builds it
            // with HttpUtil before calling.
            HttpThread runnable = new HttpThread(url, HttpThread.KEY_CONNECTION_TYPE_GET, command, tag, null, mMessageHandler);
            if (mExecutorService != null) {
                if (mRunnableList != null) {
                    synchronized (mRunnableList) {
                        mRunnableList.put(command, runnable);
                    }
                }
                mExecutorService.submit(runnable);
            }
        }
    }

    @Override
    public void startUpload(String url, int command, long rangeFrom, Object tag, String filePath, String requestContent,
                            IOnResponseListener rl, IOnProgressChangeListener pl) {
        if (url != null) {
            if (mReponseLisenterMap != null) {
                synchronized (mReponseLisenterMap) {
                    // Upload registers both listeners. The response listener gets the final type 1
                    // or 2 message and the progress listener gets type 3 messages.
                    mReponseLisenterMap.put(command, rl);
                }
            }

            if (mProgressListenerMap != null) {
                synchronized (mProgressListenerMap) {
                    mProgressListenerMap.put(command, pl);
                }
            }

            // rangeFrom is handed to HttpThread unchanged. This class does not read or check it.
            HttpThread runnable = new HttpThread(url, HttpThread.KEY_CONNECTION_TYPE_UPLOAD, command, rangeFrom, tag, requestContent, filePath, mMessageHandler);
            if (mExecutorService != null) {
                if (mRunnableList != null) {
                    synchronized (mRunnableList) {
                        mRunnableList.put(command, runnable);
                    }
                }
                mExecutorService.submit(runnable);
            }
        }
    }

    @Override
    public void startUploadPoint(String url, int command, long rangeFrom, Object tag, String filePath, String requestContent, IOnResponseListener rl, IOnProgressChangeListener pl) {
        if (url != null) {
            if (mReponseLisenterMap != null) {
                synchronized (mReponseLisenterMap) {
                    mReponseLisenterMap.put(command, rl);
                }
            }

            if (mProgressListenerMap != null) {
                synchronized (mProgressListenerMap) {
                    mProgressListenerMap.put(command, pl);
                }
            }

            HttpThread runnable = new HttpThread(url, HttpThread.KEY_CONNECTION_TYPE_UPLOAD_POINT, command,  rangeFrom, tag, requestContent, filePath, mMessageHandler);
            if (mExecutorService != null) {
                if (mRunnableList != null) {
                    synchronized (mRunnableList) {
                        mRunnableList.put(command, runnable);
                    }
                }
                mExecutorService.submit(runnable);
            }
        }
    }

    @Override
    public void close(int command) {
        if (mRunnableList != null) {
            synchronized (mRunnableList) {
                // Only the thread entry is removed. The listeners stay registered until a type 1
                // or 2 message for this command arrives.
                HttpThread thread = mRunnableList.remove(command);
                if (thread != null) {
                    // The thread is stopped while the mRunnableList lock is held, so a concurrent
                    // start for the same command waits until removal and stop are done.
                    thread.stopConnection();
                }
            }
        }
    }

    @Override
    public void closeAll() {
        if (mRunnableList != null) {
            synchronized (mRunnableList) {
                // Stops every tracked thread but leaves all entries in the maps.
                for (HttpThread thread : mRunnableList.values()) {
                    if (thread != null) {
                        thread.stopConnection();
                    }
                }
            }

        }
    }

    private void initExecutorService() {
        // At most five requests run at once; the rest wait in the executor's queue.
        mExecutorService = Executors.newFixedThreadPool(5);
    }

    private void initListenerHashMap() {
        // mProgressListenerMap is written under its own lock in the start methods, but
        // handleMessage reads and removes it while holding the mReponseLisenterMap lock instead.
        mReponseLisenterMap = new HashMap<Integer, IOnResponseListener>();
        mProgressListenerMap = new HashMap<Integer, IOnProgressChangeListener>();
        mRunnableList = new HashMap<Integer, HttpThread>();
    }

    private void initMessageHandler() {
        // A Handler built without a Looper binds to the creating thread's Looper. HttpManager must
        // therefore first be created on a thread that has one, and all listener callbacks run on
        // that thread.
        mMessageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (mReponseLisenterMap != null && msg != null && msg.obj != null) {
                    // The cast expects every message on this Handler to carry an HttpMessage. Any
                    // other obj type would throw ClassCastException on this thread.
                    HttpMessage messageData = (HttpMessage) msg.obj;
                    synchronized (mReponseLisenterMap) {
                        // Once a final message has removed the listener, later messages for the
                        // same command, such as late progress, find null and are dropped.
                        IOnResponseListener l = mReponseLisenterMap.get(messageData.mCommand);
                        if (l != null) {
                            // 1 and 2 end the request, 3 reports upload progress
                            if (messageData.mType == HttpMessage.KEY_MESSAGE_TYPE_ERROR || messageData.mType == HttpMessage.KEY_MESSAGE_TYPE_CONTENT) {
                                // Entries are removed before the callback, so onHttpResponse can
                                // start a new request with the same command without that request
                                // being cleared.
                                mReponseLisenterMap.remove(messageData.mCommand);
                                if (mProgressListenerMap != null) {
                                    mProgressListenerMap.remove(messageData.mCommand);
                                }

                                if (mRunnableList != null) {
                                    synchronized (mRunnableList) {
                                        mRunnableList.remove(messageData.mCommand);
                                    }
                                }

                                // The callback runs while this thread holds the
                                // mReponseLisenterMap lock. Java monitors are reentrant, so a
                                // start method called from the callback on this thread does not
                                // block.
                                l.onHttpResponse(messageData.mCommand, messageData);
                            } else if (messageData.mType == HttpMessage.KEY_MESSAGE_TYPE_PROGRESS) {
                                if (mProgressListenerMap != null) {
                                    // Progress reaches pl only while a non-null response listener
                                    // is registered for the command, because this branch sits
                                    // inside the l != null check.
                                    IOnProgressChangeListener pl = mProgressListenerMap.get(messageData.mCommand);
                                    if (pl != null) {
                                        pl.onProgressChange(messageData.mPosition, messageData.mTotal);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
    }

}
