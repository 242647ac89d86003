/*
 * Runs file downloads on a fixed pool of five worker threads and routes their progress and status
 * back to per-URL listeners. Each URL has at most one entry in each of four maps: its
 * DownloadThread, its progress listener, its status listener and its save path. The start methods
 * fill these maps and stop and cancel empty them; cancel also deletes the saved file. Workers
 * report through a Handler, so every listener callback runs on the thread that first called
 * getInstance. A done or failed status clears the URL's thread and listener entries before its
 * listener is told.
 */
package com.torrono.ott.base.common.comm.download;

import android.os.Handler;
import android.os.Message;

import com.torrono.ott.base.common.comm.interfaces.IDownloadManager;
import com.torrono.ott.base.common.comm.interfaces.IDownloadThread;
import com.torrono.ott.base.common.comm.interfaces.IOnDownLoadStatusChangeListener;
import com.torrono.ott.base.common.comm.interfaces.IOnProgressChangeListener;
import com.torrono.ott.base.common.entity.download.DownloadMessage;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
public class DownloadManager implements IDownloadManager {
    /**
     * 本地存储地址对照表
     */
    private HashMap<String, String> mDownloadSaveLocalPathMap;
    /**
     * 下载进度更新监听器
     */
    private HashMap<String, IOnProgressChangeListener> mProgressChangeListenerMap;
    /**
     * DownloadManager 单例对象
     */
    private static DownloadManager mInstance;
    /**
     * 下载状态改变监听器
     */
    private HashMap<String, IOnDownLoadStatusChangeListener> mDownloadStatusChangListenerMap;
    /**
     * Handler对象，在创建它的线程中处理下载线程发来的消息
     */
    private Handler mMessageHandler;
    /**
     * 线程池执行器对象
     */
    private ExecutorService mExecutorService;
    /**
     * 下载线程对象
     */
    private HashMap<String, IDownloadThread> mDownloadThreadMap;

    /**
     * 构造函数
     */
    private DownloadManager() {
        super();
        initExecutorService();
        initHashMaps();
        initMessageHandler();
    }

    /**
     * 获取DownloadManager 实例
     *
     * @return DownloadManager
     */
    public static DownloadManager getInstance() {
        // Created on the first call; because the Handler is built in the constructor, that
        // caller's thread receives all later callbacks.
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }
        return mInstance;
    }

    /**
     * 开启一个下载线程，下载地址或存储地址为null时不做处理
     *
     * @param downloadUrl       下载地址
     * @param savePath          本地存储地址
     * @param downloadStart     下载起始位置
     * @param downloadEnd       下载终结位置
     * @param downloadThreadTag 标识
     * @param listener          下载进度改变监听器
     * @param changeListener    下载状态监听器
     */
    @Override
    @SuppressWarnings("SuspiciousMethodCalls")
    public void startdownload(String downloadUrl, String savePath, long downloadStart, long downloadEnd, int downloadType, Object downloadThreadTag,
                              IOnProgressChangeListener listener, IOnDownLoadStatusChangeListener changeListener) {
        // A null URL or path returns before any map is touched, so no listener is registered.
        if (downloadUrl == null || savePath == null) {
            return;
        }

        if (mDownloadThreadMap != null) {
            IDownloadThread downloadThread;
            downloadThread = mDownloadThreadMap.get(downloadUrl);
            // The same URL already running to the same path is left alone and the new listeners
            // are discarded; the same URL with a different path falls through and replaces the
            // running thread.
            if (downloadThread != null && downloadThread.isRunning() && savePath.equals(downloadThread.getSavePath())) {
                return;
            }
        }

        if (mDownloadStatusChangListenerMap != null) {
            synchronized (mDownloadStatusChangListenerMap) {
                // Listener entries are replaced before the new thread exists, so progress messages
                // still coming from a replaced worker reach the new progress listener.
                mDownloadStatusChangListenerMap.put(downloadUrl, changeListener);
            }
        }

        if (mProgressChangeListenerMap != null) {
            synchronized (mProgressChangeListenerMap) {
                mProgressChangeListenerMap.put(downloadUrl, listener);
            }
        }

        if (mDownloadSaveLocalPathMap != null) {
            synchronized (mDownloadSaveLocalPathMap) {
                mDownloadSaveLocalPathMap.put(downloadUrl, savePath);
            }
        }

        DownloadThread downloadThread = new DownloadThread(downloadUrl, savePath, downloadStart, downloadEnd, downloadThreadTag, mMessageHandler);

        if (mExecutorService != null) {
            if (mDownloadThreadMap != null) {
                synchronized (mDownloadThreadMap) {
                    // put returns the previous thread for this URL, which is stopped so the map
                    // holds one worker per URL.
                    IDownloadThread oldThread = mDownloadThreadMap.put(downloadUrl, downloadThread);
                    if (oldThread != null) {
                        oldThread.stopConnection();
                    }
                }
            }
            // With five pool threads, a sixth concurrent download waits in the executor's queue
            // while already listed in the thread map.
            mExecutorService.submit(downloadThread);
        }
    }

    /**
     * 开启断点下载线程，从本地已有文件的长度处继续下载
     *
     * @param downloadUrl       下载地址
     * @param savePath          本地存储地址
     * @param downloadThreadTag 标识
     * @param listener          下载进度改变监听器
     * @param changeListener    下载状态监听器
     */
    @Override
    public void startPointDownload(String downloadUrl, String savePath, int downloadType, Object downloadThreadTag
            , IOnProgressChangeListener listener, IOnDownLoadStatusChangeListener changeListener) {
        if (downloadUrl == null || savePath == null) {
            return;
        }

        // There is no running-thread check here, unlike startdownload, so a repeated call always
        // replaces and stops the current worker for the URL.
        if (mDownloadStatusChangListenerMap != null) {
            synchronized (mDownloadStatusChangListenerMap) {
                mDownloadStatusChangListenerMap.put(downloadUrl, changeListener);
            }
        }

        if (mProgressChangeListenerMap != null) {
            synchronized (mProgressChangeListenerMap) {
                mProgressChangeListenerMap.put(downloadUrl, listener);
            }
        }

        if (mDownloadSaveLocalPathMap != null) {
            synchronized (mDownloadSaveLocalPathMap) {
                mDownloadSaveLocalPathMap.put(downloadUrl, savePath);
            }
        }

        DownloadThread downloadThread;
        long start = 0;
        File savePathFile = new File(savePath);
        if (savePathFile.exists()) {
            // The resume offset is the number of bytes already on disk; a 1,048,576-byte partial
            // file resumes at offset 1048576, and a missing file starts at 0.
            start = savePathFile.length();
        }
        long end = 0;
        downloadThread = new DownloadThread(downloadUrl, savePath, start, end, downloadThreadTag, mMessageHandler);

        if (mExecutorService != null) {
            if (mDownloadThreadMap != null) {
                synchronized (mDownloadThreadMap) {
                    IDownloadThread oldThread = mDownloadThreadMap.put(downloadUrl, downloadThread);
                    if (oldThread != null) {
                        oldThread.stopConnection();
                    }
                }
            }
            mExecutorService.submit(downloadThread);
        }
    }

    /**
     * 停止下载模块运行
     *
     * @param progressUrl 下载url
     */
    @Override
    public void stopDownload(String progressUrl) {
        if (progressUrl == null) {
            return;
        }

        // The file at the save path is kept, so startPointDownload can later resume from its
        // length.
        if (mDownloadThreadMap != null) {
            IDownloadThread downloadThread;
            synchronized (mDownloadThreadMap) {
                downloadThread = mDownloadThreadMap.remove(progressUrl);
                if (downloadThread != null) {
                    downloadThread.stopConnection();
                }
            }
        }

        if (mProgressChangeListenerMap != null) {
            synchronized (mProgressChangeListenerMap) {
                mProgressChangeListenerMap.remove(progressUrl);
            }
        }

        if (mDownloadStatusChangListenerMap != null) {
            synchronized (mDownloadStatusChangListenerMap) {
                mDownloadStatusChangListenerMap.remove(progressUrl);
            }
        }

        // Without this path entry, the Handler drops any later status from the stopped worker,
        // because the path lookup no longer matches.
        if (mDownloadSaveLocalPathMap != null) {
            synchronized (mDownloadSaveLocalPathMap) {
                mDownloadSaveLocalPathMap.remove(progressUrl);
            }
        }
    }

    /**
     * 停止所有下载模块运行
     */
    @Override
    public void stopAllDownload() {

        // Only URLs with a thread entry are stopped; finished or failed downloads already left
        // that map in the Handler.
        if (mDownloadThreadMap != null) {
            // 遍历副本，stopDownload 会从表中移除条目
            Set<String> keys = new HashSet<>(mDownloadThreadMap.keySet());
            String value;
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                value = iterator.next();
                stopDownload(value);
            }

        }
    }

    /**
     * 取消某个下载模块运行
     *
     * @param progressUrl 下载url
     */
    @Override
    public void cancelDownload(String progressUrl) {
        if (progressUrl == null) {
            return;
        }

        if (mDownloadThreadMap != null) {
            IDownloadThread downloadThread = mDownloadThreadMap.remove(progressUrl);
            if (downloadThread != null) {
                downloadThread.stopConnection();
            }
        }

        if (mProgressChangeListenerMap != null) {
            synchronized (mProgressChangeListenerMap) {
                mProgressChangeListenerMap.remove(progressUrl);
            }
        }

        if (mDownloadStatusChangListenerMap != null) {
            synchronized (mDownloadStatusChangListenerMap) {
                mDownloadStatusChangListenerMap.remove(progressUrl);
            }
        }

        if (mDownloadSaveLocalPathMap != null) {
            synchronized (mDownloadSaveLocalPathMap) {
                // The Handler does not remove the path entry on done or fail, so cancelling an
                // already completed URL still deletes its file.
                String savePath = mDownloadSaveLocalPathMap.remove(progressUrl);
                if (savePath != null) {
                    File saveFile = new File(savePath);
                    saveFile.delete();
                }
            }
        }

    }

    /**
     * 取消所有下载模块运行
     */
    @Override
    public void cancelAllDownload() {
        // Only URLs still in the thread map are cancelled, as in stopAllDownload, so files of
        // completed downloads are kept.
        if (mDownloadThreadMap != null) {
            // 遍历副本，cancelDownload 会从表中移除条目
            Set<String> keys = new HashSet<>(mDownloadThreadMap.keySet());
            String key;
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                cancelDownload(key);
            }
        }
    }

    /**
     * 初始化线程池对象
     */
    private void initExecutorService() {
        // At most five downloads transfer at once; further submissions wait in the pool's
        // unbounded queue.
        mExecutorService = Executors.newFixedThreadPool(5);
    }

    /**
     * 初始化对照表
     */
    private void initHashMaps() {
        mProgressChangeListenerMap = new HashMap<>();
        mDownloadStatusChangListenerMap = new HashMap<>();
        mDownloadSaveLocalPathMap = new HashMap<>();
        mDownloadThreadMap = new HashMap<>();

    }

    /**
     * 初始化消息处理Handler对象
     * mType 为 2 表示进度更新，为 1 表示状态更新；状态为 0 或 255 时下载结束并清理对应条目
     */
    private void initMessageHandler() {
        // The no-argument Handler binds to the current thread's Looper, so initialization must run
        // on a thread with a prepared Looper, such as the main thread, or construction throws.
        mMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages without a payload are ignored; any other payload must be a
                // DownloadMessage or the cast fails.
                if (mDownloadStatusChangListenerMap == null || msg == null || msg.obj == null) {
                    return;
                }
                DownloadMessage message = (DownloadMessage) msg.obj;
                // Dispatch holds the status-listener map lock, the same lock the start, stop and
                // cancel methods take when they change that map.
                synchronized (mDownloadStatusChangListenerMap) {
                    if (message.mType == DownloadMessage.KEY_MESSAGE_TYPE_PROGRESS) {

                        if (mProgressChangeListenerMap != null) {
                            // Progress messages are not checked against the save path, so position
                            // and total from any worker for this URL reach the current progress
                            // listener.
                            IOnProgressChangeListener progressChangeListener = mProgressChangeListenerMap.get(message.mRemoteurl);
                            if (progressChangeListener != null) {
                                progressChangeListener.onProgressChange(message.mPosition, message.mTotal);
                            }
                        }
                    } else if (message.mType == DownloadMessage.KEY_MESSAGE_TYPE_STATUS) {
                        // A status from a thread replaced by a download to another save path is dropped.
                        if (message.mSavePath != null && mDownloadSaveLocalPathMap != null
                                && !message.mSavePath.equals(mDownloadSaveLocalPathMap.get(message.mRemoteurl))) {
                            // Statuses that arrive after stopDownload or cancelDownload are also
                            // dropped here, since the path lookup then returns null.
                            return;
                        }

                        IOnDownLoadStatusChangeListener changeListener = null;
                        // Entries are removed before the callback, so a listener that restarts the
                        // same URL inside onDownloadStatusChange keeps its new entries.
                        if (message.mStatus == DownloadThread.STATUS_DONE || message.mStatus == DownloadThread.STATUS_FAIL) {
                            if (mDownloadThreadMap != null) {
                                IDownloadThread downloadThread;
                                synchronized (mDownloadThreadMap) {
                                    downloadThread = mDownloadThreadMap.remove(message.mRemoteurl);
                                    if (downloadThread != null) {
                                        downloadThread.stopConnection();
                                    }
                                }
                            }
                            changeListener = mDownloadStatusChangListenerMap.remove(message.mRemoteurl);
                            mProgressChangeListenerMap.remove(message.mRemoteurl);
                        } else {
                            // Intermediate statuses keep the listener registered for later
                            // messages from the same URL.
                            changeListener = mDownloadStatusChangListenerMap.get(message.mRemoteurl);
                        }

                        if (changeListener != null) {
                            changeListener.onDownloadStatusChange(message.mRemoteurl, message.mStatus);
                        }

                    }
                }

            }
        };
    }
}
