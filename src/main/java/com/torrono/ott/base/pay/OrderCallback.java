package com.torrono.ott.base.pay;

/**
 * AlipayOrderUtil keeps its implementation in a static field, shared across getInstance calls.
 */
public interface OrderCallback {

	/**
	 * 当http请求收到服务端返回信息时调用此方法
	 * @param command 端口号
	 * @param code 服务端返回code
	 * @param content 服务端返回内容
	 */
	public void onHttpResponse(int command, int code, String content);
	
	/**
	 * 当http请求异常时将调用此方法
	 * @param command 端口号
	 * @param e 发生异常
	 */
	public void onHttpException(int command, Exception e);
	
}
