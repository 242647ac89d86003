/*
 * Process-wide registry pairing each IView with its presenter: createPresenter builds and records
 * one, and remove drops it, cancels the view's tagged requests and detaches view, context and
 * handler. Pair every create with a remove, since the map holds its views strongly.
 */
package com.chinamobile.hestudy.presenter;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.talletra.serianumber.login.IView;
import com.hestudy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class PresenterHolder {
    private volatile static PresenterHolder singleton = null;
    private Map<IView, PresenterIMP> presenterMap;

    private PresenterHolder(){
        presenterMap = new HashMap<>();
    }

    /**
     * The volatile field plus the second check inside the lock keeps two threads from each
     * building an instance.
     */
    public static PresenterHolder getInstance() {
        if (singleton == null) {
            synchronized (PresenterHolder.class) {
                if (singleton == null) {
                   singleton = new PresenterHolder();
                }
            }
        }
        return singleton;
    }

    private void putPresenter(IView iView, PresenterIMP presenter){
        presenterMap.put(iView, presenter);
    }

    /**
     * An Activity or support Fragment always gets a new presenter replacing any cached one; other
     * views get the cached entry or null. The cast is unchecked, so a wrong T fails at the
     * caller's assignment.
     */
    public <T extends PresenterIMP> T createPresenter(IView iView){
        T tobject = (T)presenterMap.get(iView);
        if(iView instanceof Activity){
            tobject = (T)new ActivityPresenter(iView);
        }
        if(iView instanceof Fragment){
            tobject = (T)new FragmentPresenter(iView);
        }
        if(tobject != null){
            putPresenter(iView, tobject);
        }
        return tobject;
    }

    public void remove(IView iView){
        if(presenterMap.containsKey(iView)){
            PresenterIMP presenter = presenterMap.get(iView);
            presenterMap.remove(iView);
            if(presenter.isViewAttached()){
                OkHttpUtils.getInstance().cancelTag(iView);
                presenter.detachView();
            }
            if(presenter.isContextAttached()){
                presenter.detachContext();
            }
            if(presenter.isHandlerAttached()){
                presenter.detachHandler();
            }
        }
    }

}
