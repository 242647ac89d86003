package com.chinamobile.hestudy.libinterface;

import android.view.View;

/**
 * 这个类的作用就Item View选择回馈时回调 应对ViewPager+GridView两层嵌套布局
 */
public interface OnItemSelectListener {
    /**
     * @param parent 父View
     * @param position 对应子View
     */
    public void onItemSelect(View parent, int position);
}
