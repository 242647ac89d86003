/*
 * Holds a result part and a content part for one content detail, each read and replaced through
 * its own getter and setter pair with no checks.
 */
package com.brarimex.bean;

import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ResultInfoBean;

/**
 * Both parts start null and stay null until their setters run.
 */
public class ContentDetailInfoBean extends BaseBean {
	private ResultInfoBean resultInfo;
	private ContentInfoBean contentInfo;
	public ResultInfoBean getResultInfo() {
		return resultInfo;
	}
	/**
	 * Stores the reference as given, so passing null clears the field.
	 */
	public void setResultInfo(ResultInfoBean resultInfo) {
		this.resultInfo = resultInfo;
	}
	public ContentInfoBean getContentInfo() {
		return contentInfo;
	}
	public void setContentInfo(ContentInfoBean contentInfo) {
		this.contentInfo = contentInfo;
	}
	
}
