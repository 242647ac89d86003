/*
 * Maps app package names to short product ids, and defines the order-period strings and numeric
 * order command codes used by the pay code. getProductID fills the shared static map on first use
 * through loadData and then answers lookups from it. isOrderType checks a period string against
 * the six ORDER_TYPE values. All members are static, so every caller in the process shares the one
 * map.
 */
package com.torrono.ott.base.pay;

import java.util.HashMap;

public class OrderConstants {
    public static final String KEY_PRODUCT_ID_YSJ = "com.torrono.ott.ysj";        // 产品包名
    public static final String VALUE_PRODUCT_ID_YSJ = "ysj";                            // 产品id
    public static final String KEY_PRODUCT_ID_GGLY = "com.torrono.ott.ggly";        // 产品包名
    public static final String VALUE_PRODUCT_ID_GGLY = "ggly";                        // 产品id
    public static final String KEY_PRODUCT_ID_HEALTH = "com.torrono.ott.health";    // 产品包名
    public static final String VALUE_PRODUCT_ID_HEALTH = "xfjst";                    // 产品id
    public static final String KEY_PRODUCT_ID_KALAOK = "com.torrono.kalaok2";    // 产品包名
    public static final String VALUE_PRODUCT_ID_KALAOK = "blkg";                    // 产品id
    public static final String KEY_PRODUCT_ID_LAMA = "com.torrono.ott.lama";        // 产品包名
    public static final String VALUE_PRODUCT_ID_LAMA = "lmwc";                        // 产品id

    // 订购类型
    public static final String ORDER_TYPE_HOUR = "hour";
    public static final String ORDER_TYPE_DAY = "day";
    public static final String ORDER_TYPE_MONTH = "month";
    public static final String ORDER_TYPE_QUARTER = "quarter";
    public static final String ORDER_TYPE_HALFYEAR = "halfyear";
    public static final String ORDER_TYPE_YEAR = "year";

    // 订购命令码
    public static final int COMMAND_CHECK_PERMISSION = 101;
    public static final int COMMAND_PRODUCT_ORDER = 102;
    public static final int COMMAND_CANCEL_ORDER = 103;
    public static final int COMMAND_GET_ORDER_LIST = 104;

    // 产品包名与其id的映射
    public static HashMap<String, String> mProductIdMap;

    /**
     * Compares with constant.equals(orderType), so a null argument returns false instead of
     * throwing. Matching is case-sensitive, so "Month" is rejected.
     */
    public static boolean isOrderType(String orderType) {
        return ORDER_TYPE_HOUR.equals(orderType) || ORDER_TYPE_DAY.equals(orderType)
                || ORDER_TYPE_MONTH.equals(orderType) || ORDER_TYPE_QUARTER.equals(orderType)
                || ORDER_TYPE_HALFYEAR.equals(orderType) || ORDER_TYPE_YEAR.equals(orderType);
    }

    /**
     * 通过产品包名获取产品id
     *
     * @param key 产品包名
     * @return productID在表中的映射
     */
    public static String getProductID(String key) {
        // The map is built on the first lookup, and later calls reuse it because loadData leaves
        // it non-null.
        if (mProductIdMap == null)
            loadData();
        // A null key returns null without touching the map. For example, "com.torrono.ott.ggly"
        // returns "ggly", and any package that loadData did not put returns null.
        return key != null ? mProductIdMap.get(key) : null;
    }

    /**
     * 载入数据并保存到hashmap中
     */
    private static void loadData() {
        if (mProductIdMap == null) {
            mProductIdMap = new HashMap<String, String>();
        }
        // Four package-to-id pairs are stored here. The YSJ constants are not among them, so
        // getProductID(KEY_PRODUCT_ID_YSJ) returns null.
        mProductIdMap.put(KEY_PRODUCT_ID_GGLY, VALUE_PRODUCT_ID_GGLY);
        mProductIdMap.put(KEY_PRODUCT_ID_HEALTH, VALUE_PRODUCT_ID_HEALTH);
        mProductIdMap.put(KEY_PRODUCT_ID_KALAOK, VALUE_PRODUCT_ID_KALAOK);
        mProductIdMap.put(KEY_PRODUCT_ID_LAMA, VALUE_PRODUCT_ID_LAMA);
    }
}
