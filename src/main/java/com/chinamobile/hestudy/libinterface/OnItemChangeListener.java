/*
 * Nested listener contracts: one lets a grid hand edge focus loss and item clicks to its parent,
 * the other reports a child grid's selected view and position.
 */
package com.chinamobile.hestudy.libinterface;

import android.view.View;

public interface OnItemChangeListener {

    /** grid移至边界时抛出事件到父类处理 */
    public interface OnItemFocusChangeListener {
        void loseAndDeliverFocus();
        void loseItemFocus();
        /** 点击事件 Item OnClick*/
        void itemOnClick();
    }

    /** 子类grid需要使用滚动的监听 如徽记 */
    public interface onItemSelectedListener {
        void onItemSelect(View view, int position);
    }

}
