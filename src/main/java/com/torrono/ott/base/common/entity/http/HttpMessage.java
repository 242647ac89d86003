/*
 * Mutable record of one HTTP result. mType marks it as an error, content or progress message, and
 * it holds response text, raw bytes, code, encoding, command and tag.
 */
package com.torrono.ott.base.common.entity.http;

public class HttpMessage {
	public static final int KEY_MESSAGE_TYPE_ERROR = 1;
	public static final int KEY_MESSAGE_TYPE_CONTENT = 2;
	public static final int KEY_MESSAGE_TYPE_PROGRESS = 3;

	public int mType;
	public int mPosition;
	public int mTotal;
	public Exception mHttpException;
	public String mResponseContent;
	public byte[] mResponseResouce;
	public int mResponseCode;

	public String mEncoding;

	public int mCommand; // 响应接口

	public Object mTag;
}
