/*
 * Shared base for PresenterIMP implementations: the constructor attaches the view, a Context and a
 * main-thread Handler, and each can be detached on its own. The view is held through a
 * WeakReference, so it can be collected while the presenter lives; getView and isViewAttached then
 * report it missing. The Context stays a strong reference until detachContext.
 */
package com.chinamobile.hestudy.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.talletra.serianumber.login.IView;

import java.lang.ref.WeakReference;

/**
 * PresenterIMP 的公共部分：创建时就挂上视图、它的 Context（Activity 本身，或 Fragment 所在的
 * Activity）和主线程的 Handler，各自可以单独卸下。请求由子类的 fetchData 发出。
 */
public abstract class AbstractPresenter implements PresenterIMP {

    protected WeakReference<IView> mView;
    protected Context mContext;
    protected Handler mHandler;

    public AbstractPresenter(IView iView) {
        attachView(iView);
        // An Activity view serves as its own Context, and a Fragment view supplies its Activity,
        // which is null if the fragment is not yet attached. Any other view leaves mContext null.
        if (iView instanceof Context) {
            attachContext((Context) iView);
        } else if (iView instanceof Fragment) {
            attachContext(((Fragment) iView).getActivity());
        }
        attachHandler();
    }

    @Override
    public void attachView(@NonNull IView iMainView) {
        mView = new WeakReference<>(iMainView);
    }

    @Override
    public void detachView() {
        mView.clear();
        mView = null;
    }

    @Override
    public boolean isViewAttached() {
        return mView != null && mView.get() != null;
    }

    @Override
    public IView getView() {
        return mView == null ? null : mView.get();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void attachContext(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public void detachContext() {
        mContext = null;
    }

    @Override
    public boolean isContextAttached() {
        return mContext != null;
    }

    @Override
    public void attachHandler() {
        // Bound to the main looper, so posted work runs on the UI thread whichever thread posts
        // it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void detachHandler() {
        // Passing null removes every pending callback and message before the handler is dropped.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public boolean isHandlerAttached() {
        return mHandler != null;
    }
}
