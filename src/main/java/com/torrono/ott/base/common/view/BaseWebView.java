/*
 * A WebView that, for one channel code given to setChannelCode, reports a fixed set of key codes
 * as unhandled instead of passing them to WebView's key handling; any other code, null included,
 * keeps the default behaviour.
 */
package com.torrono.ott.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * 
 * 安徽安签用webview。key默认不事件分发。
 * 
 *
 */
public class BaseWebView extends WebView {

	private String mChannelCode;

	public BaseWebView(Context context) {
		super(context);
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChannelCode(String channelCode) {
		mChannelCode = channelCode;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(getClass().getSimpleName(), " channel code is  " + mChannelCode);
		if ("anhui_sarft".equalsIgnoreCase(mChannelCode)) {
			// Returning false skips super.onKeyDown and leaves these keys unconsumed.
			if (keyCode == 199 || keyCode == 193 || keyCode == 202 || keyCode == 192
					|| keyCode == 172 || keyCode == 191 || keyCode == 82 || keyCode ==188) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
