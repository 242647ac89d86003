/*
 * TextView whose reported focus is set by start(), letting callers run or stop marquee scrolling,
 * which TextView ties to focus.
 */
package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {

	private boolean isStart = true;

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(boolean st) {
		isStart = st;
		invalidate();
	}

	public boolean isFocused() {
		return isStart;
	}

}
