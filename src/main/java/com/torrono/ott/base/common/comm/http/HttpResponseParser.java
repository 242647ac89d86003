/*
 * Passes a raw response body to the matching response object's own parser and returns its error
 * code, or -1 when the pairing is not handled.
 */
package com.torrono.ott.base.common.comm.http;

import com.torrono.ott.base.common.entity.http.QueryConfigResponse;
import com.torrono.ott.base.common.entity.interfaces.IResponse;

public class HttpResponseParser {
	public static int parse(IResponse response, int command, String content) {
		int errorCode = -1;
		if (response != null && command == HttpProtocol.COMMAND_GET_CONFIG && response instanceof QueryConfigResponse) {
			errorCode = response.parse(content);
		}
		return errorCode;
	}
}
