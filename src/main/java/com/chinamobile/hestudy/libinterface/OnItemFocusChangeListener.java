package com.chinamobile.hestudy.libinterface;

import android.view.View;
import android.view.ViewGroup;

/**
 * Item View焦点改变监听
 * @param <T> 原因同OnItemClickListener
 */
public interface OnItemFocusChangeListener<T> {
    /**
     * @param parent 父View
     * @param item 子View
     * @param position 子View定位
     * @param hasFocus 是否获得焦点
     */
    public void onItemFocusChanged(ViewGroup parent, View item, T data, int position, boolean hasFocus) ;
}
