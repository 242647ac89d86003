/*
 * Contract for a presenter holding a view, a context and a handler, each with attach, detach and
 * is-attached methods, plus fetchData, whose callbackflag values are meant for the view's
 * callbacks.
 */
package com.chinamobile.hestudy.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talletra.serianumber.login.IView;

import java.io.IOException;

import org.json.JSONObject;

public interface PresenterIMP {

    void attachView(@NonNull IView iMainView);

    void detachView();

    boolean isViewAttached();

    IView getView();

    Context getContext();

    void attachContext(@NonNull Context context);

    void detachContext();

    boolean isContextAttached();

    void attachHandler();

    void detachHandler();

    boolean isHandlerAttached();

    void fetchData(String url, JSONObject params, final int ...callbackflag) throws IOException;

}
