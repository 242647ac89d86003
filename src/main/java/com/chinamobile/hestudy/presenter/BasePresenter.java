package com.chinamobile.hestudy.presenter;

/**
 * Base of the contracts' presenters: the screen hands itself over through setView before the
 * presenter reports to it.
 */
public interface BasePresenter<V> {

    void setView(V view);
}
