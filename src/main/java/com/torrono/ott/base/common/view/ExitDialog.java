/*
 * Builds a yes/no exit dialog entirely in code: a root RelativeLayout centres a light panel
 * holding a title line and a row with cancel and confirm buttons. Every constructor stores the OTT
 * flag, then reads the screen size and builds the views, so the size fields are set before any
 * layout params use them. Callers attach one click listener to both buttons and tell them apart by
 * the ID constants. setWidth and setHeight resize the root, and for non-OTT dialogs show also
 * applies the stored size to the window.
 */
package com.torrono.ott.base.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrono.ott.base.common.util.DisplayUtil;

public class ExitDialog extends Dialog {

	/**
	 * Fixed view IDs put on the buttons, so a shared OnClickListener can tell them apart with
	 * View.getId().
	 */
	public static final int ID_BUTTON_SURE = 100010;
	public static final int ID_BUTTON_CANCEL = 100011;

	private RelativeLayout mMainLayout;
	private TextView mTvTitle;
	private Button mBtnSure;
	private Button mBtnCancel;

	private Context mContext;
	private View.OnClickListener mClickListener;

	/**
	 * Screen pixels when built from an Activity, otherwise MATCH_PARENT; setWidth and setHeight
	 * overwrite them.
	 */
	private int mScreenWidth, mScreenHeight;
	private boolean mIsOTT;

	public ExitDialog(Context context, boolean isOTT) {
		super(context);
		mIsOTT = isOTT;
		initContext(context);
	}

	public ExitDialog(Context context, int theme, boolean isOTT) {
		super(context, theme);
		mIsOTT = isOTT;
		initContext(context);
	}

	public ExitDialog(Context context, boolean cancelable, boolean isOTT, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mIsOTT = isOTT;
		initContext(context);
	}

	@Override
	public void show() {
		if(!mIsOTT){
			// Only non-OTT dialogs have their window forced to the stored size; OTT dialogs keep
			// the window's default layout.
			getWindow().setLayout(mScreenWidth, mScreenHeight);
		}
		super.show();
		// Runs after super.show, so the button is already in a showing window; confirm, not
		// cancel, starts focused.
		mBtnSure.requestFocus();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
			// Non-Activity contexts are not measured, so both dimensions become MATCH_PARENT,
			// which is negative.
			mScreenWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			mScreenHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		}
	}

	private void initMainLayout() {
		mMainLayout = new RelativeLayout(mContext);
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight);
		mMainLayout.setLayoutParams(vlp);

		LinearLayout contentLayout = new LinearLayout(mContext);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.parseColor("#eef0f0"));
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(rlp);
		mMainLayout.addView(contentLayout);

		mTvTitle = new TextView(mContext);
		mTvTitle.setTextColor(Color.BLACK);
		// The sp2px result is applied as raw pixels through COMPLEX_UNIT_PX.
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.sp2px(mContext, 20));
		mTvTitle.setText("您确定退出应用吗？");
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		llp.topMargin = DisplayUtil.dip2px(mContext, 15);
		llp.bottomMargin = DisplayUtil.dip2px(mContext, 15);
		mTvTitle.setLayoutParams(llp);
		contentLayout.addView(mTvTitle);

		LinearLayout optionsLayout = new LinearLayout(mContext);
		optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
		optionsLayout.setPadding(10, 10, 10, 10);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionsLayout.setLayoutParams(llp1);
		contentLayout.addView(optionsLayout);

		// Cancel is added to the row first and confirm second with a dip2px(mContext, 15) left
		// margin, so confirm sits to the right of cancel.
		mBtnCancel = new Button(mContext);
		mBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.sp2px(mContext, 15));
		mBtnCancel.setText("取消");
		mBtnCancel.setId(ID_BUTTON_CANCEL);
		mBtnCancel.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
		mBtnCancel.setLayoutParams(llp2);
		optionsLayout.addView(mBtnCancel);

		mBtnSure = new Button(mContext);
		mBtnSure.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.sp2px(mContext, 15));
		mBtnSure.setText("确定");
		mBtnSure.setId(ID_BUTTON_SURE);
		mBtnSure.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
		llp3.leftMargin = DisplayUtil.dip2px(mContext, 15);
		mBtnSure.setLayoutParams(llp3);
		optionsLayout.addView(mBtnSure);

		// setContentView runs inside the constructor, so every view field is non-null for the
		// setters below.
		setContentView(mMainLayout);
	}

	/**
	 * Stores the width and writes both stored dimensions back to the root; show later uses the
	 * same field for the window, e.g. setWidth(800) on a 1920 by 1080 Activity gives a non-OTT
	 * window of 800 by 1080.
	 */
	public void setWidth(int width) {
		mScreenWidth = width;
		ViewGroup.LayoutParams lp = mMainLayout.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight);
		} else {
			lp.width = mScreenWidth;
			lp.height = mScreenHeight;
		}
		mMainLayout.setLayoutParams(lp);
	}

	/**
	 * Mirror of setWidth for the height field; both dimensions are always written back together.
	 */
	public void setHeight(int height) {
		mScreenHeight = height;
		ViewGroup.LayoutParams lp = mMainLayout.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight);
		} else {
			lp.width = mScreenWidth;
			lp.height = mScreenHeight;
		}
		mMainLayout.setLayoutParams(lp);
	}
	
	public void setIsCancelable(boolean isCancelable) {
		setCancelable(isCancelable);
	}

	public void setExitTitle(String title) {
		mTvTitle.setText(title);
	}

	/**
	 * Replaces any listener on both buttons; nothing shown here dismisses the dialog on click, so
	 * the listener decides what each button does.
	 */
	public void setViewClickListener(View.OnClickListener clickListener) {
		mClickListener = clickListener;
		mBtnCancel.setOnClickListener(mClickListener);
		mBtnSure.setOnClickListener(mClickListener);
	}
}
