/*
 * Generic base holding a view of type T, set once through the constructor.
 */
package com.chinamobile.hestudy.presenter;

import com.chinamobile.hestudy.contract.BaseView;

public class CommonPresenter<T extends BaseView> {
    protected T mView;

    public CommonPresenter(T view) {
        this.mView = view;
    }


}
