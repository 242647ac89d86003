/*
 * Serializable holder for a result, one MonthOrderInfo and a Cpparam string. Every accessor simply
 * stores or returns its field.
 */
package com.brarimex.bean;

import com.chinamobile.hestudy.bean.ResultInfoBean;

public class SubmitMonthOrderBean extends BaseBean {
	private ResultInfoBean resultInfo;
	private MonthOrderInfo orderInfo;
	/**
	 * The field starts with a capital letter, yet its accessors are getCpparam/setCpparam, so the
	 * bean property is cpparam.
	 */
	private String Cpparam;
	
	public ResultInfoBean getResultInfo() {
		return resultInfo;
	}
	public void setResultInfo(ResultInfoBean resultInfo) {
		this.resultInfo = resultInfo;
	}
	
	public String getCpparam() {
		return Cpparam;
	}
	public void setCpparam(String cpparam) {
		Cpparam = cpparam;
	}
	/**
	 * This pair names the property monthOrderInfo, although the field is orderInfo, so bean tools
	 * see monthOrderInfo.
	 */
	public MonthOrderInfo getMonthOrderInfo() {
		return orderInfo;
	}
	public void setMonthOrderInfo(MonthOrderInfo monthOrderInfo) {
		this.orderInfo = monthOrderInfo;
	}
}
