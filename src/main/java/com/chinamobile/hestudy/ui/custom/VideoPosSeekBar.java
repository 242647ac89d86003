package com.chinamobile.hestudy.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Progress bar of the player (0-100, the buffered part as secondary progress). While seeking, a
 * small box above the bar shows the target time at the target position. It takes no focus: the
 * remote's keys reach the player through VideoPlayerManager.
 */
public class VideoPosSeekBar extends SeekBar {
    private PopupWindow seekDialog;
    private TextView seekTime;

    public VideoPosSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        seekTime = new TextView(context);
        seekTime.setTextColor(Color.WHITE);
        seekTime.setBackgroundColor(0x99000000);
        seekTime.setPadding(10, 5, 10, 5);
        seekDialog = new PopupWindow(seekTime, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public boolean isShowing() {
        return seekDialog.isShowing();
    }

    /**
     * Shows time centred over the point of the bar that progress stands for.
     */
    public void show(String time, int progress) {
        seekTime.setText(time);
        seekTime.measure(0, 0);
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft() + track * progress / getMax() - seekTime.getMeasuredWidth() / 2;
        int y = -getHeight() - seekTime.getMeasuredHeight();
        if (seekDialog.isShowing()) {
            seekDialog.update(this, x, y, -1, -1);
        } else {
            seekDialog.showAsDropDown(this, x, y);
        }
    }

    public void hideSeekDialog() {
        seekDialog.dismiss();
    }

    /**
     * The box must not outlive the window it was shown over.
     */
    @Override
    protected void onDetachedFromWindow() {
        hideSeekDialog();
        super.onDetachedFromWindow();
    }
}
