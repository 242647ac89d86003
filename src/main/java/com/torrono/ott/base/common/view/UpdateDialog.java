/*
 * Builds a progress dialog in code: a root vertical LinearLayout centres a grey panel whose
 * RelativeLayout stacks a title, a horizontal ProgressBar below it and a right-aligned count below
 * the bar. Constructors store the OTT flag, then read the screen size before building views, since
 * the panel width depends on it. updateProgress drives the bar and count text. setWidth and
 * setHeight resize the root, and for non-OTT dialogs show applies the stored size to the window.
 */
package com.torrono.ott.base.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrono.ott.base.common.util.DisplayUtil;

public class UpdateDialog extends Dialog {
	
	/**
	 * The RelativeLayout rules place the bar BELOW the title and the count BELOW the bar by these
	 * IDs, so they must stay distinct.
	 */
	public static final int ID_TEXT_TITLE = 101010;
	public static final int ID_PROGRESS_PROGRESS = 101011;
	public static final int ID_TEXT_PROGRESS = 101012;
	
	private LinearLayout mMainLayout;
	private TextView mTvTitle;
	private ProgressBar mPbProgress;
	private TextView mTvProgress;
	
	private Context mContext;

	/**
	 * Pixels from the Activity's display, or MATCH_PARENT for other contexts.
	 */
	private int mScreenWidth, mScreenHeight;
	private boolean mIsOTT;

	public UpdateDialog(Context context, boolean isOTT) {
		super(context);
		mIsOTT = isOTT;
		initContext(context);
	}

	public UpdateDialog(Context context, int theme, boolean isOTT) {
		super(context, theme);
		mIsOTT = isOTT;
		initContext(context);
	}

	public UpdateDialog(Context context, boolean cancelable, boolean isOTT, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mIsOTT = isOTT;
		initContext(context);
	}

	@Override
	public void show() {
		if(!mIsOTT){
			// Only non-OTT dialogs force the window to the stored size.
			getWindow().setLayout(mScreenWidth, mScreenHeight);
		}
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void initContext(Context context) {
		mContext = context;
		initScreenSize(context);
		initMainLayout();
	}

	private void initScreenSize(Context context) {
		if (context instanceof Activity) {
			DisplayMetrics dpm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dpm);
			mScreenWidth = dpm.widthPixels;
			mScreenHeight = dpm.heightPixels;
		} else {
			mScreenWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			mScreenHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		}
	}

	private void initMainLayout() {

		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(mScreenWidth,
				mScreenHeight);
		// The panel is three fifths of the width; when the stored width is MATCH_PARENT
		// (negative), the resources' display width is used, e.g. 1920 gives 1152, with the
		// multiply done before the divide to keep integer precision.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				(mScreenWidth > 0 ? mScreenWidth : mContext.getResources().getDisplayMetrics().widthPixels) * 3 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mMainLayout = new LinearLayout(mContext);
		mMainLayout.setOrientation(LinearLayout.VERTICAL);
		mMainLayout.setGravity(Gravity.CENTER);
		mMainLayout.setLayoutParams(vlp);

		RelativeLayout contentLayout = new RelativeLayout(mContext);
		contentLayout.setLayoutParams(llp);
		contentLayout.setPadding(DisplayUtil.dip2px(mContext, 10), DisplayUtil.dip2px(mContext, 10), DisplayUtil.dip2px(mContext, 10), DisplayUtil.dip2px(mContext, 10));
		contentLayout.setBackgroundColor(Color.parseColor("#d5d5d5"));
		mMainLayout.addView(contentLayout);

		mTvTitle = new TextView(mContext);
		// rlp was created above and only now gets its rule; it belongs to the title alone.
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mTvTitle.setLayoutParams(rlp);
		mTvTitle.setTextColor(Color.parseColor("#fff24a54"));
		// Unlike the pixel sizes in ExitDialog, this size uses setTextSize's default sp unit.
		mTvTitle.setTextSize(18);
		mTvTitle.setId(ID_TEXT_TITLE);
		mTvTitle.setText("更新提示");
		contentLayout.addView(mTvTitle);

		// The horizontal style attribute gives a determinate bar, so setMax and setProgress take
		// effect.
		mPbProgress = new ProgressBar(mContext,null,android.R.attr.progressBarStyleHorizontal);
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px(mContext, 16));
		rlp1.addRule(RelativeLayout.BELOW,ID_TEXT_TITLE);
		rlp1.leftMargin = DisplayUtil.dip2px(mContext,5);
		rlp1.topMargin = DisplayUtil.dip2px(mContext,10);
		rlp1.rightMargin = DisplayUtil.dip2px(mContext,5);
		rlp1.bottomMargin = DisplayUtil.dip2px(mContext,10);
		mPbProgress.setPadding(DisplayUtil.dip2px(mContext, 5),
				DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 5));
		mPbProgress.setLayoutParams(rlp1);
		mPbProgress.setMax(100);
		mPbProgress.setProgress(0);
		mPbProgress.setId(ID_PROGRESS_PROGRESS);
		// The bar cannot take focus, by key or by touch.
		mPbProgress.setFocusable(false);
		mPbProgress.setFocusableInTouchMode(false);
		contentLayout.addView(mPbProgress);

		// The count text starts empty and is filled only by updateProgress.
		mTvProgress = new TextView(mContext);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp2.rightMargin = DisplayUtil.dip2px(mContext,10);
		rlp2.addRule(RelativeLayout.BELOW,ID_PROGRESS_PROGRESS);
		mTvProgress.setLayoutParams(rlp2);
		mTvProgress.setTextColor(Color.parseColor("#fff24a54"));
		mTvProgress.setId(ID_TEXT_PROGRESS);
		contentLayout.addView(mTvProgress);
		

		setContentView(mMainLayout);
	}

	/**
	 * Stores the width and writes both stored dimensions to the root; show uses the same fields
	 * for the window, but the panel width fixed when the views were built is not recomputed.
	 */
	public void setWidth(int width) {
		mScreenWidth = width;
		ViewGroup.LayoutParams lp = mMainLayout.getLayoutParams();
		if(lp == null) {
			lp = new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight);
		}
		else {
			lp.width = mScreenWidth;
			lp.height = mScreenHeight;
		}
		mMainLayout.setLayoutParams(lp);
	}
	
	/**
	 * Same as setWidth, for the height field.
	 */
	public void setHeight(int height) {
		mScreenHeight = height;
		ViewGroup.LayoutParams lp = mMainLayout.getLayoutParams();
		if(lp == null) {
			lp = new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight);
		}
		else {
			lp.width = mScreenWidth;
			lp.height = mScreenHeight;
		}
		mMainLayout.setLayoutParams(lp);
	}

	public void setUpdateTitle(String title) {
		mTvTitle.setText(title);
	}

	/**
	 * Applies only when total is at least progress: total 200 and progress 50 set max 200,
	 * progress 50 and the text "50 / 200", while progress 250 against 200 is ignored and the
	 * previous values stay; equal values, 0 and 0 included, are accepted.
	 */
	public void updateProgress(int total, int progress) {
		if (total >= progress) {
			mPbProgress.setMax(total);
			mPbProgress.setProgress(progress);
			mTvProgress.setText(progress + " / " + total);
		}
	}
}
