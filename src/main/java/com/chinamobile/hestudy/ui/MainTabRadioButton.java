/*
 * Main-page tab radio button whose checked-change listener calls zoomOut when checked, after
 * invalidating the whole view tree, and zoomIn when unchecked. It keeps an indicator ImageView
 * supplied from outside.
 */
package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

/**
 * Desc 自定义首页主展示分变换按钮
 */

public class MainTabRadioButton extends RadioButton {

    private Context mContext;
    private ImageView mIndicatorImageView;

    public MainTabRadioButton(Context context) {
        super(context);
        init(context);
    }

    public MainTabRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MainTabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Must be called before the button is first checked, since zoomOut reads the indicator's
     * measured width and a null indicator throws NullPointerException.
     */
    public void setIndicatorImageView(ImageView indicatorImageView) {
        mIndicatorImageView = indicatorImageView;
    }

    protected void init(Context context) {
        mContext = context;
        // A later setOnCheckedChangeListener from outside replaces this listener.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    getRootView().invalidate();
                    zoomOut();
                } else {
                    zoomIn();
                }
            }
        });
    }

    private void zoomIn() {
    }

    private void zoomOut() {
        int mLeft = getLeft();
        int mWidth = getMeasuredWidth();
        int mIvWidth = mIndicatorImageView.getMeasuredWidth();

        int left = mLeft + (mWidth - mIvWidth) / 2;
    }
}
