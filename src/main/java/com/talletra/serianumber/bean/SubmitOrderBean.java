/*
 * Holds the parsed response of the order-submission call: a result info block, a subscribe token
 * id and the order info. Each accessor only reads or writes its field without checks, so a field
 * absent from the response stays null.
 */
package com.talletra.serianumber.bean;

import com.brarimex.bean.OrderInfoBean;
import com.chinamobile.hestudy.bean.ResultInfoBean;

/**
 * @类名:   SubmitOrderBean
 *          提交订单接口返回值实体对象封装
 */

public class SubmitOrderBean extends BaseBean {

    /**
     * Serializable through BaseBean, so ResultInfoBean and OrderInfoBean must also be Serializable
     * for an instance to serialize.
     */
    private ResultInfoBean resultInfo;
    /**
     * Kept as an opaque string; nothing here checks its format.
     */
    private String subscribeTokenId;
    private OrderInfoBean orderInfo;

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
