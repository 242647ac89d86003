/*
 * Holds a consumption record response: the result code and message in ResultInfoBean and the list
 * of OrderInfoBean orders. Both getters return the stored objects directly.
 */
package com.chinamobile.hestudy.bean.my;

import com.chinamobile.hestudy.bean.BaseBean;
import com.chinamobile.hestudy.bean.ResultInfoBean;

import java.util.List;

/**
 * 消费记录
 */
public class ConsumeRecordsBean extends BaseBean {

    private ResultInfoBean resultInfo;
    private List<OrderInfoBean> orderInfoList;

    public ResultInfoBean getResultInfo() {
        return resultInfo;
    }

    public List<OrderInfoBean> getOrderInfoList() {
        return orderInfoList;
    }
}
