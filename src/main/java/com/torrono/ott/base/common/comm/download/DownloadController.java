package com.torrono.ott.base.common.comm.download;

import com.torrono.ott.base.common.comm.interfaces.IDownloadController;
import com.torrono.ott.base.common.comm.interfaces.IDownloadManager;
import com.torrono.ott.base.common.comm.interfaces.IOnDownLoadStatusChangeListener;
import com.torrono.ott.base.common.comm.interfaces.IOnProgressChangeListener;

/**
 * <p>Title:DownloadController </p>
 * <p>Description:下载模块管理类 </p>
 */
@SuppressWarnings("unused")
public class DownloadController implements IDownloadController {
    /**
     * 下载管理器类实例
     */
    private IDownloadManager mDownloadManager;

    /**
     * DownloadController 实例
     */
    private static DownloadController mInstance;

    /**
     * 构造函数,单例模式
     */
    private DownloadController() {
        super();
        initDownloadManager();
    }

    /**
     * 获取DownloadController实例
     *
     * @return DownloadController
     */
    public static DownloadController getInstance() {
        // The first call also creates the DownloadManager singleton through initDownloadManager in
        // the constructor.
        if (mInstance == null) {
            mInstance = new DownloadController();
        }
        return mInstance;
    }

    /**
     * 初始化下载管理类
     */
    @Override
    public void initDownloadManager() {
        // This is the same process-wide DownloadManager instance, so the controller and direct
        // users of the manager share its URL-keyed maps.
        mDownloadManager = DownloadManager.getInstance();
    }


    /**
     * 开启一个下载模块
     *
     * @param downloadUrl       下载地址
     * @param savePath          本地存储地址
     * @param downloadStart     下载起始位置
     * @param downloadEnd       下载终结位置
     * @param downloadType      下载类型
     * @param downloadThreadTag 标识
     * @param progressListener  下载进度改变监听器
     * @param changeListener    下载状态监听器
     */
    public void startDownload(final String downloadUrl, final String savePath, final long downloadStart, final long downloadEnd,
                              final int downloadType, final Object downloadThreadTag, IOnProgressChangeListener progressListener,
                              IOnDownLoadStatusChangeListener changeListener) {
        // Every operation is skipped when no manager is set. Since the constructor assigns it,
        // that only happens if DownloadManager.getInstance returns null.
        if (mDownloadManager != null) {
            mDownloadManager.startdownload(downloadUrl, savePath, downloadStart, downloadEnd, downloadType, downloadThreadTag, progressListener, changeListener);
        }
    }

    /**
     * 开启断点下载
     *
     * @param downloadUrl       下载地址
     * @param savePath          本地存储地址
     * @param downloadType      下载类型
     * @param downloadThreadTag 标识
     * @param progressListener  下载进度改变监听器
     * @param changeListener    下载状态监听器
     */
    public void startPointDownload(String downloadUrl, String savePath, int downloadType, Object downloadThreadTag,
                                   IOnProgressChangeListener progressListener, IOnDownLoadStatusChangeListener changeListener) {
        if (mDownloadManager != null) {
            // The resume offset is not passed here. The manager derives it from the length of the
            // file already at savePath.
            mDownloadManager.startPointDownload(downloadUrl, savePath, downloadType, downloadThreadTag, progressListener, changeListener);
        }
    }

    /**
     * 停止下载模块运行
     *
     * @param progressUrl 下载url
     */
    public void stopDownload(String progressUrl) {
        if (mDownloadManager != null) {
            mDownloadManager.stopDownload(progressUrl);
        }
    }

    /**
     * 停止所有下载模块运行
     */
    public void stopAllDownload() {
        if (mDownloadManager != null) {
            mDownloadManager.stopAllDownload();
        }
    }

    /**
     * 取消某个下载模块运行
     *
     * @param progressUrl 下载url
     */
    public void cancelDownload(String progressUrl) {
        // Unlike stopDownload, the manager also deletes the recorded save file.
        if (mDownloadManager != null) {
            mDownloadManager.cancelDownload(progressUrl);
        }
    }

    /**
     * 取消所有下载模块运行
     */
    public void cancelAllDownload() {
        if (mDownloadManager != null) {
            mDownloadManager.cancelAllDownload();
        }
    }
}
