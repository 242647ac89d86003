/*
 * Starts, stops and cancels file downloads that are keyed by remote URL, and reports byte progress
 * and status changes through the two listeners passed at start.
 */
package com.torrono.ott.base.common.comm.interfaces;

public interface IDownloadManager {
	void startPointDownload(String remoteUrl, String localSavePath, int downloadType, Object tag,
							IOnProgressChangeListener progressListener, IOnDownLoadStatusChangeListener statusChangeListener);

	/**
	 * Unlike startPointDownload, this takes the byte range to fetch from the caller.
	 */
	void startdownload(String remoteUrl, String localSavePath, long downloadStart, long downloadEnd, int downloadType, Object tag,
					   IOnProgressChangeListener progressListener, IOnDownLoadStatusChangeListener statusChangeListener);

	/**
	 * Stop and cancel are separate operations, and each names a download by the remote URL it was
	 * started with.
	 */
	void stopDownload(String remoteUrl);

	void stopAllDownload();

	void cancelDownload(String remoteUrl);

	void cancelAllDownload();
}
