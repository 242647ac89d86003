/*
 * Supplies the IHttpManager used by HttpController by delegating to HttpManager.getInstance()
 * rather than constructing a manager itself.
 */
package com.torrono.ott.base.common.comm.http;

import com.torrono.ott.base.common.comm.interfaces.IHttpManager;
import com.torrono.ott.base.common.comm.interfaces.IHttpManagerProvider;

/**
 * 获取http网络请求的上传下载
 *
 */

public class HttpManagerFactory implements IHttpManagerProvider {

    @Override
    public IHttpManager getHttpManager() {
        return HttpManager.getInstance();
    }

}
