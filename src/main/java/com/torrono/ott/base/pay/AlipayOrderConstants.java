/*
 * Holds the payment channel code string used for Alipay orders.
 */
package com.torrono.ott.base.pay;

public class AlipayOrderConstants {

	//支付渠道值
	public static final String CHANNEL_CODE = "alipay";
	
	
}
