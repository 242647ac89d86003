/*
 * Response whose parse ignores the content and always returns 0.
 */
package com.torrono.ott.base.common.entity.http;

import com.torrono.ott.base.common.entity.interfaces.IResponse;

public class QueryConfigResponse implements IResponse {

	@Override
	public int parse(String content) {
		return 0;
	}

}
