/*
 * Wraps one ResultInfoBean behind a plain getter and setter; it does not extend BaseBean.
 */
package com.brarimex.bean;

import com.chinamobile.hestudy.bean.ResultInfoBean;

public class ResultBean {
	private ResultInfoBean resultInfo;

	public ResultInfoBean getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(ResultInfoBean resultInfo) {
		this.resultInfo = resultInfo;
	}
	
}
