/*
 * Serializable holder for a result, an OrderInfoBean and a subscribeTokenId string. Each accessor
 * plainly reads or writes its field.
 */
package com.brarimex.bean;

import com.chinamobile.hestudy.bean.ResultInfoBean;

public class SubmitOrderBean extends BaseBean {
	private ResultInfoBean resultInfo;
	private OrderInfoBean orderInfo;
	/**
	 * This is kept only as given; no format or presence is checked, so it may be null.
	 */
	private String subscribeTokenId;
	
	public ResultInfoBean getResultInfo() {
		return resultInfo;
	}
	public void setResultInfo(ResultInfoBean resultInfo) {
		this.resultInfo = resultInfo;
	}
	public String getSubscribeTokenId() {
		return subscribeTokenId;
	}
	public void setSubscribeTokenId(String subscribeTokenId) {
		this.subscribeTokenId = subscribeTokenId;
	}
	public OrderInfoBean getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(OrderInfoBean orderInfo) {
		this.orderInfo = orderInfo;
	}
	
}
