/*
 * Sends GET, POST and upload requests to an explicit path, tagging each with a command id. close
 * and closeAll end requests one id at a time or all at once.
 */
package com.torrono.ott.base.common.comm.interfaces;

public interface IHttpManager {
	void startGet(String path, int commandid, Object tag, IOnResponseListener listener);

	/**
	 * Unlike startGet, this takes a request body string.
	 */
	void startPost(String path, int commandid, Object tag, String body, IOnResponseListener listener);

	void startUpload(String path, int commandid, long rangeFrom, Object tag,
					 String filePath, String requestContent, IOnResponseListener listener, IOnProgressChangeListener progressListener);

	void startUploadPoint(String path, int commandid, long rangeFrom, Object tag, String filePath, String requestContent, IOnResponseListener listener, IOnProgressChangeListener progressListener);

	void close(int commandid);

	void closeAll();
}
