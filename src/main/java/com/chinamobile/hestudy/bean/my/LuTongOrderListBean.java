/*
 * Holds monthly subscription records: an int code, which is 0 when unset, and the list of
 * OrderStatusInfoBean entries.
 */
package com.chinamobile.hestudy.bean.my;

import com.chinamobile.hestudy.bean.BaseBean;

import java.util.List;

/**
 * 路通的包月订购记录
 */
public class LuTongOrderListBean extends BaseBean {

    private int code;
    private List<OrderStatusInfoBean> orderStatusList;

    public int getCode() {
        return code;
    }

    public List<OrderStatusInfoBean> getOrderStatusList() {
        return orderStatusList;
    }
}
