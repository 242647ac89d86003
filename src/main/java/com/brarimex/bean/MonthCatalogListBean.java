/*
 * Holds one catalog entry as plain properties, with one optional nested SalesActivityInfoBean.
 * Through BaseBean it is Serializable. Every accessor only reads or writes its own field, with no
 * validation, conversion or defaulting, so an unset property reads as null. Callers fill it
 * through the setters and read it back through the getters in any order.
 */
package com.brarimex.bean;

public class MonthCatalogListBean extends BaseBean {
	/**
	 * Every scalar property is a String, including counts, fees and flags, so nothing here parses
	 * them. Code that needs a number or boolean must convert it and handle null or non-numeric
	 * text itself.
	 */
	private String productId;
	private String catlogId;
	private String parentId;
	private String productTypeId;
	private String name;
	private String description;
	/**
	 * contentCount, videoCount and subscribeCount are kept as text exactly as set, so "0", "" and
	 * null stay distinct values.
	 */
	private String contentCount;
	private String videoCount;
	private String videoTotalTime;
	private String subscribeCount;
	/**
	 * price, realFee and totalCourseFee are stored independently; this class does not keep any
	 * arithmetic relation between them.
	 */
	private String price;
	private String realFee;
	private String searchCode;
	private String wwwCover;
	private String wapCover;
	private String chargePeriod;
	/**
	 * Because this is a String and not a boolean, its accessor pair is
	 * getIsK12Catalog/setIsK12Catalog. The bean property name is therefore isK12Catalog.
	 */
	private String isK12Catalog;
	private String totalCourseFee;
	private String layout;
	private String hasChild;
	private String hasContent;
	private String status;
	private String monthlyType;
	
	/**
	 * The only non-String field. It stays null unless setSalesActivityInfo is called, so readers
	 * must check before dereferencing.
	 */
	private SalesActivityInfoBean salesActivityInfo;

	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	/**
	 * Returns the stored reference itself, so changes made through it are visible through this
	 * bean.
	 */
	public SalesActivityInfoBean getSalesActivityInfo() {
		return salesActivityInfo;
	}
	public void setSalesActivityInfo(SalesActivityInfoBean salesActivityInfo) {
		this.salesActivityInfo = salesActivityInfo;
	}
	public String getCatlogId() {
		return catlogId;
	}
	public void setCatlogId(String catlogId) {
		this.catlogId = catlogId;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getProductTypeId() {
		return productTypeId;
	}
	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}
	public String getHasChild() {
		return hasChild;
	}
	public void setHasChild(String hasChild) {
		this.hasChild = hasChild;
	}
	public String getHasContent() {
		return hasContent;
	}
	public void setHasContent(String hasContent) {
		this.hasContent = hasContent;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getContentCount() {
		return contentCount;
	}
	public void setContentCount(String contentCount) {
		this.contentCount = contentCount;
	}
	public String getVideoCount() {
		return videoCount;
	}
	public void setVideoCount(String videoCount) {
		this.videoCount = videoCount;
	}
	public String getVideoTotalTime() {
		return videoTotalTime;
	}
	public void setVideoTotalTime(String videoTotalTime) {
		this.videoTotalTime = videoTotalTime;
	}
	public String getSubscribeCount() {
		return subscribeCount;
	}
	public void setSubscribeCount(String subscribeCount) {
		this.subscribeCount = subscribeCount;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRealFee() {
		return realFee;
	}
	public void setRealFee(String realFee) {
		this.realFee = realFee;
	}
	public String getSearchCode() {
		return searchCode;
	}
	public void setSearchCode(String searchCode) {
		this.searchCode = searchCode;
	}
	public String getWwwCover() {
		return wwwCover;
	}
	public void setWwwCover(String wwwCover) {
		this.wwwCover = wwwCover;
	}
	public String getWapCover() {
		return wapCover;
	}
	public void setWapCover(String wapCover) {
		this.wapCover = wapCover;
	}
	public String getChargePeriod() {
		return chargePeriod;
	}
	public void setChargePeriod(String chargePeriod) {
		this.chargePeriod = chargePeriod;
	}
	public String getIsK12Catalog() {
		return isK12Catalog;
	}
	public void setIsK12Catalog(String isK12Catalog) {
		this.isK12Catalog = isK12Catalog;
	}
	public String getTotalCourseFee() {
		return totalCourseFee;
	}
	public void setTotalCourseFee(String totalCourseFee) {
		this.totalCourseFee = totalCourseFee;
	}
	public String getLayout() {
		return layout;
	}
	public void setLayout(String layout) {
		this.layout = layout;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMonthlyType() {
		return monthlyType;
	}
	public void setMonthlyType(String monthlyType) {
		this.monthlyType = monthlyType;
	}
}
