/*
 * Pairs a request's result status with the URL details for a lesson's e-book, in the same
 * resultInfo-plus-payload shape as the other response beans.
 */
package com.chinamobile.hestudy.bean;

/**
 * 课程电子书地址结构体
 */
public class ReadURLBean extends BaseBean {

	private ResultInfoBean resultInfo;
	private UrlInfoBean urlInfo;

	public ResultInfoBean getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(ResultInfoBean resultInfo) {
		this.resultInfo = resultInfo;
	}

	public UrlInfoBean getUrlInfo() {
		return urlInfo;
	}

	public void setUrlInfo(UrlInfoBean urlInfo) {
		this.urlInfo = urlInfo;
	}

}
