/*
 * Builds an update-prompt dialog entirely in code: a centered panel with a title, a scrollable
 * list of text lines and one or two buttons. Every constructor records the OTT flag, and the
 * cancelable flag where one is given, before calling initContext. initContext measures the screen,
 * then builds the view tree and sets it as the content, so those flags must already be set.
 * Callers then fill the dialog through setVersionTitle, setVersionContent and
 * setViewClickListener. show sizes the window for non-OTT use and puts focus on the update button.
 */
package com.torrono.ott.base.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrono.ott.base.common.util.DisplayUtil;

import java.util.ArrayList;

public class VersionDialog extends Dialog {

	private Button mBtnCancel;
	private Button mBtnUpdate;
	private TextView mTvTitle;
	private TextView mTvDivider;
	private View.OnClickListener mClickListener;
	private ScrollView mSrvContent;
	
	private int mScreenWidth;
	private int mScreenHeight;
	private Context mContext;
	/**
	 * Defaults to true, so the two constructors without a cancelable argument always build the
	 * cancel button and its divider.
	 */
	private boolean mIsCancelable = true;
	private boolean mIsOTT;
	private LinearLayout mMainLayout;
	
	/**
	 * These view ids let the RelativeLayout rules place the scroll view below the title and the
	 * buttons below the scroll view. A shared click listener can tell the buttons apart by
	 * ID_BUTTON_CANCEL and ID_BUTTON_UPDATE.
	 */
	public static final int ID_TEXT_VIEW_TITLE = 102010;
	public static final int ID_SCROLL_VIEW_MESSAGE = 102011;
	public static final int ID_LINEAR_LAYOUT_LIST = 102012;
	public static final int ID_BUTTON_CANCEL = 102013;
	public static final int ID_BUTTON_UPDATE = 102014;
	
	public VersionDialog(Context context, int theme,boolean isOTT) {
		super(context, theme);
		mIsOTT = isOTT;
		initContext(context);

	}

	public VersionDialog(Context context,boolean isOTT) {
		super(context);
		mIsOTT = isOTT;
		initContext(context);
		
	}

	public VersionDialog(Context context,boolean cancelable, int theme,boolean isOTT) {
		super(context, theme);		
		mIsOTT = isOTT;
		// Must be set before initContext, because initMainLayout reads it to decide whether the
		// cancel button is built at all.
		mIsCancelable = cancelable;
		initContext(context);
		setCancelable(mIsCancelable);
	}

	public VersionDialog(Context context, boolean cancelable,boolean isOTT,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mIsOTT = isOTT;
		mIsCancelable = cancelable;
		initContext(context);
	}

	@Override
	public void show() {
		// Only a non-OTT window is stretched to the stored screen size, which is either measured
		// or set through setWidth/setHeight; an OTT window keeps its layout as it is.
		if(mIsOTT == false)
			this.getWindow().setLayout(mScreenWidth, mScreenHeight);
		super.show();
		// Requested after super.show so that key navigation starts on the update button.
		if(mBtnUpdate != null) {
			mBtnUpdate.requestFocus();
		}
		
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void initContext(Context context){
		mContext = context;
		// The screen size must be known first, since every width and height in the layout is
		// derived from it.
		initScreenSize(context);
		initMainLayout();
	}
	
	/**
	 * For an Activity the real display size in pixels is used. Any other context falls back to
	 * the display metrics of its resources for both dimensions.
	 */
	private void initScreenSize(Context context) {
		if (context instanceof Activity) {
			DisplayMetrics dpm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dpm);
			mScreenWidth = dpm.widthPixels;
			mScreenHeight = dpm.heightPixels;
		}
		else {
			DisplayMetrics dpm = context.getResources().getDisplayMetrics();
			mScreenWidth = dpm.widthPixels;
			mScreenHeight = dpm.heightPixels;
		}
		
	}
	
	/**
	 * Sizes are fixed here from the screen size. The panel takes 3/5 of the width, so 1920 px
	 * gives 1152. Each button takes 3/11, so 1920*3/11 gives 523 after integer division.
	 */
	private void initMainLayout() {
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(mScreenWidth,mScreenHeight);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((mScreenWidth * 3 )/ 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mMainLayout = new LinearLayout(mContext);
		mMainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mMainLayout.setGravity(Gravity.CENTER);
		mMainLayout.setLayoutParams(vlp);
		RelativeLayout contentLayout = new RelativeLayout(mContext);
		contentLayout.setLayoutParams(llp);
		contentLayout.setPadding(DisplayUtil.dip2px(mContext, 10), DisplayUtil.dip2px(mContext, 10), DisplayUtil.dip2px(mContext, 10), DisplayUtil.dip2px(mContext, 10));
		contentLayout.setBackgroundColor(Color.parseColor("#d5d5d5"));
		mMainLayout.addView(contentLayout);
		
		mTvTitle = new TextView(mContext);
		mTvTitle.setTextSize(18);
		mTvTitle.setTextColor(Color.parseColor("#fff24a54"));
		mTvTitle.setText("升级提示");
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mTvTitle.setLayoutParams(rlp);
		// This id is what the scroll view's BELOW rule points at.
		mTvTitle.setId(ID_TEXT_VIEW_TITLE);
		contentLayout.addView(mTvTitle);
		
		mSrvContent = new ScrollView(mContext);
		RelativeLayout.LayoutParams rlp1 = null;
		// The message area is a third of the screen height normally and a fifth on OTT, so 1080 px
		// gives 360 or 216.
		if(mIsOTT == false)
			rlp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScreenHeight /3);
		else
			rlp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScreenHeight /5);
		rlp1.addRule(RelativeLayout.BELOW, ID_TEXT_VIEW_TITLE);
		rlp1.topMargin = DisplayUtil.dip2px(mContext, 10);
		rlp1.bottomMargin = DisplayUtil.dip2px(mContext, 10);
		mSrvContent.setBackgroundColor(Color.parseColor("#fdfdfd"));
		mSrvContent.setId(ID_SCROLL_VIEW_MESSAGE);
		mSrvContent.setLayoutParams(rlp1);
		contentLayout.addView(mSrvContent);
		
		// This list is the scroll view's only child; setVersionContent finds it again with
		// getChildAt(0) and appends lines to it.
		LinearLayout listLayout = new LinearLayout(mContext);
		ViewGroup.LayoutParams vlp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listLayout.setLayoutParams(vlp1);
		listLayout.setId(ID_LINEAR_LAYOUT_LIST);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		mSrvContent.addView(listLayout);
		
		
		LinearLayout controlLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp2.addRule(RelativeLayout.BELOW, ID_SCROLL_VIEW_MESSAGE);
		controlLayout.setOrientation(LinearLayout.HORIZONTAL);
		controlLayout.setLayoutParams(rlp2);
		contentLayout.addView(controlLayout);
		
		// When the dialog is not cancelable, only the update button is added, and the divider
		// spacer is skipped as well.
		if(mIsCancelable){
			mBtnCancel = new Button(mContext);
			LinearLayout.LayoutParams llp1 = null;
			if (mIsOTT) {
				llp1 = new LinearLayout.LayoutParams(mScreenWidth *3/11,ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
			    llp1 = new LinearLayout.LayoutParams(mScreenWidth *3/11, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			mBtnCancel.setGravity(Gravity.CENTER);
			mBtnCancel.setId(ID_BUTTON_CANCEL);
			mBtnCancel.setLayoutParams(llp1);	
			mBtnCancel.setTextSize(20);
			mBtnCancel.setText("不,谢谢");
			controlLayout.addView(mBtnCancel);
			
			mTvDivider = new TextView(mContext);
			// A blank TextView serves as a gap of 1/55 of the width, so 1920/55 gives 34 px after
			// truncation.
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(mScreenWidth*1/55, ViewGroup.LayoutParams.WRAP_CONTENT);
			mTvDivider.setLayoutParams(llp2);
			controlLayout.addView(mTvDivider);
		}
		
		mBtnUpdate = new Button(mContext);
		LinearLayout.LayoutParams llp1 = null;
		if (mIsOTT) {
			llp1 = new LinearLayout.LayoutParams(mScreenWidth *3/11,ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
		    llp1 = new LinearLayout.LayoutParams(mScreenWidth * 3/11, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		mBtnUpdate.setGravity(Gravity.CENTER);
		mBtnUpdate.setId(ID_BUTTON_UPDATE);
		mBtnUpdate.setLayoutParams(llp1);	
		mBtnUpdate.setTextSize(20);
		mBtnUpdate.setText("更新");
		controlLayout.addView(mBtnUpdate);
		
		// Installs the tree as the dialog content from within the constructor chain.
		setContentView(mMainLayout);
	}
	
	/**
	 * Changes only the outer layout and the window size that show uses. The panel, scroll view and
	 * button sizes computed at construction stay as they were. The stored height is reapplied
	 * along with the new width.
	 */
	public void setWidth(int width){
		mScreenWidth = width;
		ViewGroup.LayoutParams lp = mMainLayout.getLayoutParams();
		if(lp==null){
			lp = new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight);
		}else{
			lp.width = mScreenWidth;
			lp.height = mScreenHeight;
		}
		mMainLayout.setLayoutParams(lp);
	}
	
	/**
	 * Mirrors setWidth for the height, reapplying the current width as well.
	 */
	public void setHeight(int height){
		mScreenHeight = height;
		ViewGroup.LayoutParams lp = mMainLayout.getLayoutParams();		
		if(lp==null){
			lp = new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight);
		}else{
			lp.width = mScreenWidth;
			lp.height = mScreenHeight;
		}
		mMainLayout.setLayoutParams(lp);
	}
	
	public void setVersionTitle(String title) {
		if(mTvTitle != null)
			mTvTitle.setText(title);
	}
	
	/**
	 * One listener serves both buttons, so it must branch on the view id. When the dialog is not
	 * cancelable, only the update button receives it.
	 */
	public void setViewClickListener(View.OnClickListener clickListener) {
		mClickListener = clickListener;
		if(mBtnCancel != null)
		    mBtnCancel.setOnClickListener(mClickListener);
		if(mBtnUpdate != null)
		    mBtnUpdate.setOnClickListener(mClickListener);
	}
	
	/**
	 * Appends one text line per entry after any lines already added. A null or empty list changes
	 * nothing, and null entries are skipped because getOneText returns null for them.
	 */
	public void setVersionContent(ArrayList<String> content)
	{
		if(content == null){
			return;
		}
		if(mSrvContent == null){
			return;
		}
		
		if(content.size() <=0 ){
			return;
		}
		
		LinearLayout layoutContent = (LinearLayout)mSrvContent.getChildAt(0);
		int size = content.size();
		for(int i = 0; i<size; i++){
			TextView t = getOneText(content.get(i));
			if(t != null){
				layoutContent.addView(t);
			}
		}
	}
	
	/**
	 * Returns null for a null string. The padding here is in raw pixels, unlike the dip-converted
	 * spacing elsewhere.
	 */
	private TextView getOneText(String text){
		TextView t = null;
		if(text != null){
			t = new TextView(mContext);
			t.setTextColor(Color.BLACK);
			t.setPadding(15, 5, 15, 5);
			t.setText(text);
			t.setTextSize(20);
		}
		return t;
	}
	
}
