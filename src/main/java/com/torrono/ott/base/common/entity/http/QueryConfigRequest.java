/*
 * Request whose GET and POST content methods both return an empty string.
 */
package com.torrono.ott.base.common.entity.http;

import com.torrono.ott.base.common.entity.interfaces.IRequest;

public class QueryConfigRequest implements IRequest {

	@Override
	public String getGetRequestContent() {
		return "";
	}

	@Override
	public String getPostRequestContent() {
		return "";
	}
}
