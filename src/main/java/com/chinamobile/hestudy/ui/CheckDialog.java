/*
 * Two-button confirmation dialog built only through the static create factories. One click
 * listener serves both buttons, so it must tell them apart by view id, and optional texts replace
 * the layout's button and title labels. showCycle shows it and closes it by itself after a delay.
 */
package com.chinamobile.hestudy.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

public class CheckDialog extends Dialog {

	private View.OnClickListener mOnClickListener;

	private String firstTxt;
	private String secondTxt;
	private String title;

	private CheckDialog(Context context, View.OnClickListener mOnClickListener) {
		super(context);
		this.mOnClickListener = mOnClickListener;
	}

	private CheckDialog(Context context, View.OnClickListener mOnClickListener, String firstTxt, String secondTxt, String title) {
		super(context);
		this.mOnClickListener = mOnClickListener;
		this.firstTxt = firstTxt;
		this.secondTxt = secondTxt;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Must precede setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_check_dialog);

		findViewById(R.id.btnExit).setOnClickListener(mOnClickListener);
		findViewById(R.id.btnExitNo).setOnClickListener(mOnClickListener);
		// Null or empty strings leave the layout's own text in place, which is always the case
		// with the short factory.
		if (!TextUtils.isEmpty(firstTxt)) ((TextView) findViewById(R.id.btnExit)).setText(firstTxt);
		if (!TextUtils.isEmpty(secondTxt)) ((TextView) findViewById(R.id.btnExitNo)).setText(secondTxt);
		if (!TextUtils.isEmpty(title)) ((TextView) findViewById(R.id.dialog_tv_title)).setText(title);
	}

	public static CheckDialog create(Context context, View.OnClickListener mOnClickListener) {
		return new CheckDialog(context, mOnClickListener);
	}

	public static CheckDialog create(Context context, View.OnClickListener mOnClickListener, String firstTxt, String secondTxt, String title) {
		return new CheckDialog(context, mOnClickListener, firstTxt, secondTxt, title);
	}

	public void showCycle(int time) {
		show();
		// new Handler() binds to the calling thread's Looper, so showCycle must run on a thread
		// that has one, such as the main thread; time is in milliseconds.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CheckDialog.this.dismiss();
			}
		}, time);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
