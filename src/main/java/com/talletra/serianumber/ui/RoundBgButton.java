/*
 * Clips the whole button, background included, to a rounded rectangle on every draw, so any
 * background set later still shows rounded corners.
 */
package com.talletra.serianumber.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 圆角背景按钮：整个按钮（含背景）按圆角矩形裁剪，更换背景后仍是圆角
 */
public class RoundBgButton extends Button {
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public RoundBgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius is 6 dp in pixels; at density 2.0 it is 12 px.
        float radius = 6 * getResources().getDisplayMetrics().density;
        // Offset by the scroll position so the clip covers the visible area when the content is
        // scrolled.
        mRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        int count = canvas.save();
        canvas.clipPath(mClip);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }
}
