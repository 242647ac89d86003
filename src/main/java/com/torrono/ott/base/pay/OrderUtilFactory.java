/*
 * Picks the OrderUtil for a product and channel and returns it to the caller. Every non-null
 * product id, known or not, resolves to AlipayOrderUtil.getInstance with the same arguments, so
 * the branches differ only in which id they test.
 */
package com.torrono.ott.base.pay;

import android.content.Context;
import android.util.Log;

public class OrderUtilFactory {
    public static OrderUtil getOrderUtil(Context con, String channelID, String productID, OrderCallback callback) {
        OrderUtil orderUtil = null;
        // Both ids must be non-null. If either is null, no instance is requested and the method
        // returns null.
        if (channelID != null && productID != null) {
            if (productID.equals(OrderConstants.VALUE_PRODUCT_ID_HEALTH))
                orderUtil = AlipayOrderUtil.getInstance(con, callback, productID, channelID);
            else if (productID.equals(OrderConstants.VALUE_PRODUCT_ID_GGLY))
                orderUtil = AlipayOrderUtil.getInstance(con, callback, productID, channelID);
            else if (productID.equals(OrderConstants.VALUE_PRODUCT_ID_KALAOK))
                orderUtil = AlipayOrderUtil.getInstance(con, callback, productID, channelID);
            else if (productID.equals(OrderConstants.VALUE_PRODUCT_ID_LAMA))
                orderUtil = AlipayOrderUtil.getInstance(con, callback, productID, channelID);
            else if (productID.equals(OrderConstants.VALUE_PRODUCT_ID_YSJ))
                orderUtil = AlipayOrderUtil.getInstance(con, callback, productID, channelID);
            else
                orderUtil = AlipayOrderUtil.getInstance(con, callback, productID, channelID);
        }

        // A null result is only logged, not thrown, so callers must check the returned value.
        if (orderUtil == null) {
            Log.i("info", "您的包名不在考虑之列！");
        }
        return orderUtil;
    }
}
