/*
 * Callback pair for request results; the varargs let callers pass zero or more type IDs.
 */
package com.talletra.serianumber.login;

/**
 * @类名:   IView
 *          数据处理的view回调接口
 */

public interface IView {

    void onFailure(int ...requestType);

    void onSuccess(String result,int ...typeId);
}
