package com.torrono.ott.base.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * 订购接口工具类
 *
 */
public class LuTongOrderUtils {

	/**
	 * Stays null when the channel or product id is null or the factory returns none; every method
	 * then does nothing and isAvailable is false.
	 */
	private OrderUtil mOrderUtil;
	
	private OrderCallback mOrderCallback;
	
	private String mChannelID;
	
	private String mProductID;
	
	public LuTongOrderUtils(Context con, String channelID, String appID, OrderCallback callback){
		mChannelID = channelID;
		mProductID = getProductID(appID);
		mOrderCallback = callback;
		init(con);
	}
	
	public boolean isAvailable(){
		return (mOrderUtil != null);
	}
	
	public OrderUtil getOrderUtil() {
		return mOrderUtil;
	}

	/**
	 * Passes the callback to the order util only; mOrderCallback keeps the one from the
	 * constructor.
	 */
	public void setCallback(OrderCallback callback){
		if (mOrderUtil != null) {
			mOrderUtil.setCallback(callback);
		}
	}
	
	/**
	 * 判断是否已经订购
	 * @param userId
	 * @return
	 */
	public boolean isOrdered(String userId){
		return (mOrderUtil != null) ? mOrderUtil.isOrdered(userId) : false;
	}
	
	/**
	 * 开始检查权限，结果将在回调中获取
	 * @param userId
	 */
	public void startCheckPermisson(String userId){
		Log.i("info", "lutong order utils start check permission1");
		if (mOrderUtil != null) {
			Log.i("info", "lutong order utils start check permission2");
			mOrderUtil.checkPermisson(userId);
		}
	}
	
	/**
	 * 开始订购某个产品，订购结果将在回调中获取
	 * @param act 当前Activiy
	 * @param userId 用户id，必备参数
	 * @param orderParams 订购参数（订购key值/订购类型），必备参数
	 * @param orderCount 订购月份数量/订购时长，非必备参数，默认值为1
	 */
	public void startOrder(Activity act, String userId, String orderParams, int orderCount){
		if (mOrderUtil != null) {
			mOrderUtil.orderProduct(act, userId, orderParams, orderCount);
		}
	}
	
	/**
	 * 退订
	 * @param act
	 * @param userId 用户id
	 */
	public void cancelOrder(Activity act, String userId){
		if (mOrderUtil != null) {
			mOrderUtil.cancelOrder(act, userId);
		}
	}
	
	/**
	 * 查询订购列表
	 * @param act
	 * @param userId
	 * @param current
	 * @param pageSize
	 */
	public void getOrderList(Activity act, String userId, int current, int pageSize){
		if (mOrderUtil != null) {
			mOrderUtil.getOrderList(act, userId, current, pageSize);
		}
	}
	
	/**
	 * 重置订购工具所有资源
	 */
	public void reset(){
		if (mOrderUtil != null) {
			mOrderUtil.reset();
		}
	}
	
	/**
	 * 释放订购工具所有资源
	 */
	public void release(){
		if (mOrderUtil != null) {
			mOrderUtil.release();
		}
	}
	
	//判断传入的是keyValue还是productID，如果是keyValue则转换为productID
	private String getProductID(String key) {
		
		String productID;
		
		// Keys starting with "com.torrono" are looked up as key values; if the lookup gives
		// null, or for any other key, the key is used unchanged as the product id.
		if (key != null && key.startsWith("com.torrono")) {
			
			productID = OrderConstants.getProductID(key);
			if (productID != null) {
				return productID;
			}
		} 
		
		productID = key;
		
		return productID;
	}
	
	private void init(Context con){
		if (mChannelID != null && mProductID != null) {
			mOrderUtil = OrderUtilFactory.getOrderUtil(con, mChannelID, mProductID, mOrderCallback);
			Log.i("info", (mOrderUtil == null ? "order util is null " : "order util is not null"));
		}
	}
	
}
