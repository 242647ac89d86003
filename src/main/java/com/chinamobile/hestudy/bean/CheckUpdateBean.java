/*
 * Holds a version-check response: the result status plus the client version details, each set and
 * read through plain accessors.
 */
package com.chinamobile.hestudy.bean;

/**
 * @ClassName: CheckUpdateBean
 * @Description: 检测版本更新
 */
public class CheckUpdateBean extends BaseBean {


    private static final long serialVersionUID = 1L;
    private ResultInfoBean resultInfo;
    private ClientVersionInfoBean clientVersionInfo;

    public ResultInfoBean getResultInfo() {
        return resultInfo;
    }

    public ClientVersionInfoBean getClientVersionInfo() {
        return clientVersionInfo;
    }

    public void setResultInfo(ResultInfoBean resultInfo) {
        this.resultInfo = resultInfo;
    }

    /**
     * Writes the clientVersionInfo field, so this is the setter that pairs with
     * getClientVersionInfo despite its shorter name.
     */
    public void setClientVersion(ClientVersionInfoBean clientVersionInfo) {
        this.clientVersionInfo = clientVersionInfo;
    }

}
