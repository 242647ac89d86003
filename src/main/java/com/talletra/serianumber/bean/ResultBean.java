/*
 * Holds a single ResultInfoBean behind a getter and setter; it does not extend BaseBean, so the
 * class itself is not Serializable.
 */
package com.talletra.serianumber.bean;

import com.chinamobile.hestudy.bean.ResultInfoBean;

/**
 * @类名:   ResultBean
 *          返回结果信息
 */

public class ResultBean {

    private ResultInfoBean resultInfo;

    public ResultInfoBean getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfoBean resultInfo) {
        this.resultInfo = resultInfo;
    }

}
