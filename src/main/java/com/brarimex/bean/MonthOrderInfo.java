/*
 * Holds the fields of one order as Strings, with a plain getter and setter for each and no checks.
 * It does not extend BaseBean, so unlike the beans that do, it is not Serializable by inheritance.
 * SubmitMonthOrderBean stores one of these.
 */
package com.brarimex.bean;

public class MonthOrderInfo {
	private String orderId;
	private String description;
	private String cpID;
	private String operCode;
	private String spServCode;
	private String productID;
	private String vasType;
	private String spCode;
	private String channelID;
	private String saleType;
	/**
	 * The stored text is never parsed, so no date format is enforced here.
	 */
	private String settleDate;
	
	/**
	 * fee and payType are kept as free text; no amount or type rules are applied when they are
	 * set.
	 */
	private String fee;
	private String payType;
	
	
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * The accessor names follow the field capitalisation, such as getCpID and getProductID, so the
	 * bean property names keep that casing too.
	 */
	public String getCpID() {
		return cpID;
	}
	public void setCpID(String cpID) {
		this.cpID = cpID;
	}
	public String getOperCode() {
		return operCode;
	}
	public void setOperCode(String operCode) {
		this.operCode = operCode;
	}
	public String getSpServCode() {
		return spServCode;
	}
	public void setSpServCode(String spServCode) {
		this.spServCode = spServCode;
	}
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public String getVasType() {
		return vasType;
	}
	public void setVasType(String vasType) {
		this.vasType = vasType;
	}
	public String getSpCode() {
		return spCode;
	}
	public void setSpCode(String spCode) {
		this.spCode = spCode;
	}
	public String getChannelID() {
		return channelID;
	}
	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}
	public String getSaleType() {
		return saleType;
	}
	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}
	public String getSettleDate() {
		return settleDate;
	}
	public void setSettleDate(String settleDate) {
		this.settleDate = settleDate;
	}
	
}
