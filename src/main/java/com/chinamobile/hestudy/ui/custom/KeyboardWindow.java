/*
 * Focusable popup keyboard with a transparent background and the dialog animation; the constructor
 * sets its size and click listener. Setting the content view puts that listener on every direct
 * child of the grid_key layout. When this is attached as a key listener, the back key dismisses
 * the popup.
 */
package com.chinamobile.hestudy.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.chinamobile.hestudy.R;

public class KeyboardWindow extends PopupWindow implements View.OnKeyListener {

    private GridLayout group;
    private View.OnClickListener clickListener;

    public KeyboardWindow(Context context, int height, int width, View.OnClickListener listener) {
        clickListener = listener;
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(height);
        setWidth(width);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明背景
        setFocusable(true);
    }

    @Override
    public void setContentView(View contentView) {
        // A null view is ignored. Otherwise the view must contain grid_key, and only its direct
        // children get the listener.
        if (contentView != null) {
            super.setContentView(contentView);
            group = contentView.findViewById(R.id.grid_key);
            for (int i = 0; i < group.getChildCount(); i++) {//为每个按键分别添加 OnClickListener 监听器
                group.getChildAt(i).setOnClickListener(clickListener);
            }
        }
    }

    /*键盘显示时，让第二个按键获得焦点*/
    public void setFocus() {
        if (isShowing()) group.getChildAt(1).requestFocus();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean bool = false;
        // Only the down event of the back key is consumed. Everything else returns false and goes
        // to normal handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                bool = true;
            }
        }
        return bool;
    }
}
