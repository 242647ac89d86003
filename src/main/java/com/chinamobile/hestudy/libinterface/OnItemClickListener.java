package com.chinamobile.hestudy.libinterface;

import android.view.View;
import android.view.ViewGroup;

/**
 * 这个类的作用就是点击，长按局部刷新视图
 * @param <T> 具体类T的作用在于更像强势，可以灵活的把数据类灵活的传入
 */
public interface OnItemClickListener <T>{
    /**
     * @param parent 父View
     * @param item 子View
     * @param data 子View数据
     * @param position 子View定位
     */
    public void onItemClick(ViewGroup parent, View item, T data, int position);

    /**
     * @param parent 父View
     * @param item 子View
     * @param data 子View数据
     * @param position 子View定位
     */
    public boolean onItemLongClick(ViewGroup parent, View item, T data, int position);
}
