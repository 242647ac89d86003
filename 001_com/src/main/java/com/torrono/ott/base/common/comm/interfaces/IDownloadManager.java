package com.torrono.ott.base.common.comm.interfaces;

public interface IDownloadManager {
	void startPointDownload(String remoteUrl, String localSavePath, int commandid, Object tag,
							IOnProgressChangeListener progressListener, IOnDownLoadStatusChangeListener statusChangeListener);

	/**
	 * Unlike startPointDownload, this takes the full length and a previously downloaded length
	 * from the caller.
	 */
	void startdownload(String remoteUrl, String localSavePath, long fileLength, long lastFileLength, int commandid, Object tag,
					   IOnProgressChangeListener progressListener, IOnDownLoadStatusChangeListener statusChangeListener);

	/**
	 * Stop and cancel take only the remote URL, so callers must reuse that exact string.
	 */
	void stopDownload(String remoteUrl);

	void stopAllDownload();

	void cancelDownload(String remoteUrl);

	void cancelAllDownload();
}
