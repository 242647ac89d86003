/*
 * Sends HTTP requests by command id rather than by URL, with GET, POST and two upload forms.
 * Results go to an IOnResponseListener, and upload bytes go to a progress listener.
 */
package com.torrono.ott.base.common.comm.interfaces;

public interface IHttpController {
	void httpPostCustom(int commandid, String requestContent, Object tag, IOnResponseListener listener);

	void httpGetCustom(int commandid, String requestContent, Object tag, IOnResponseListener listener);

	void httpUploadPointCustom(int commandid, long rangeFrom, String requestContent, String filePath, Object tag,
							   IOnResponseListener listener, IOnProgressChangeListener progressListener);

	void httpUploadCustom(int commandid, long rangeFrom, String requestContent, String filePath, Object tag,
						  IOnResponseListener listener, IOnProgressChangeListener progressListener);


	/**
	 * Closes one request by the command id it was sent with; closeAll closes every request.
	 */
	void close(int commandid);

	void closeAll();

	void initHttpManager();

	void initHttpProtocol();

}
