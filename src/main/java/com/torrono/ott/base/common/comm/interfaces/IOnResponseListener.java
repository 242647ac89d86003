/*
 * Callback that receives the HttpMessage for a request along with its command id.
 */
package com.torrono.ott.base.common.comm.interfaces;

import com.torrono.ott.base.common.entity.http.HttpMessage;

public interface IOnResponseListener {
	void onHttpResponse(int command, HttpMessage message);
}
