/*
 * Shows a payment QR code in a dialog whose layout is built in code. A transparent, screen-sized
 * RelativeLayout centers a vertical LinearLayout that holds the code image and a yellow prompt
 * line. Each constructor records the OTT flag, then measures the activity's screen and builds the
 * views, so the setters below adjust a tree that already exists. The image size and margins are
 * derived once from the screen width at construction, and setWidth and setHeight later change only
 * the outer layout. Callers pass the bitmap through setQrCodeBitmap and then call show.
 */
package com.torrono.ott.base.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("NewApi")
public class QrCodeDialog extends Dialog {
	private Context mContext;
	private LinearLayout mQrLayout;
	private ImageView mIvQrCode;
	private RelativeLayout mMainLayout;
	private int mScreenWidth;
	private int mScreenHeight;
	private boolean mIsOTT;
	private View.OnClickListener mClickListener;
	
	public QrCodeDialog(Activity context, boolean isOTT){
		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		// Only this constructor registers the activity as owner; the other two leave the owner
		// unset.
		this.setOwnerActivity(context);
		mIsOTT = isOTT;
		initContext(context);
		
	}
	
	public QrCodeDialog(Activity context, int theme, boolean isOTT){
		super(context, theme);
		mIsOTT = isOTT;
		initContext(context);
	}
	
	public QrCodeDialog(Activity context, boolean cancelable,boolean isOTT, DialogInterface.OnCancelListener cancelListener){
		super(context, cancelable, cancelListener);
		mIsOTT = isOTT;
		initContext(context);
		
	}
	
	@Override
	public void show(){
		// On non-OTT devices the window is forced to the measured screen size before it is shown.
		// With mIsOTT true, the theme's window size is kept.
		if( !mIsOTT ){
			this.getWindow().setLayout(mScreenWidth, mScreenHeight);
		}
		super.show();
		// Focus is requested after super.show(), so the container is already in the visible window
		// when it asks for focus.
		if( mQrLayout != null ){
			mQrLayout.requestFocus();
		}
	}
	
	@Override
	public void dismiss(){
		super.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void initContext(Context context){
		mContext = context;
		initScreenSize(context);
		initMainLayout();
	}
	
	private void initScreenSize(Context context){
		if( context instanceof Activity ){
			DisplayMetrics dpm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dpm);
			mScreenWidth =  dpm.widthPixels;
			mScreenHeight = dpm.heightPixels;
		}
		else{
			// -1 equals LayoutParams.MATCH_PARENT, so the outer layout then fills its parent
			// instead of taking a measured size.
			mScreenWidth = -1;
			mScreenHeight = -1;
		}
	}
	
	private void initMainLayout(){
		mMainLayout = new RelativeLayout(mContext);
		LayoutParams lp = new LayoutParams(mScreenWidth, mScreenHeight);
		mMainLayout.setLayoutParams(lp);
		mMainLayout.setBackgroundColor(Color.parseColor("#00000000"));
		
		mQrLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mQrLayout.setOrientation(LinearLayout.VERTICAL);
		mQrLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mQrLayout.setLayoutParams(rlp);
		setQrCreateBg(mQrLayout);
		
		mIvQrCode = new ImageView(mContext);
		mIvQrCode.setScaleType(ScaleType.FIT_XY);
		// The image is a square one sixth of the screen width. On a 1920-pixel-wide screen that is
		// 320x320, with a 48 px top margin and 160 px side margins.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(mScreenWidth/6, mScreenWidth/6);
		llp.topMargin = mScreenWidth/40;
		llp.leftMargin = mScreenWidth / 12;
		llp.rightMargin = mScreenWidth / 12;
		mIvQrCode.setLayoutParams(llp);
		
		TextView mQrText = new TextView(mContext);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The text margins also scale with width: 1920/80 gives 24 px above and 1920/60 gives 32
		// px below.
		llp1.topMargin = mScreenWidth/80;
		llp1.bottomMargin = mScreenWidth/60;
		mQrText.setText("扫描二维码,进行支付");
		mQrText.setTextSize(20);
		mQrText.setTextColor(Color.YELLOW);
		mQrText.setLayoutParams(llp1);
		
		mQrLayout.addView(mIvQrCode);
		mQrLayout.addView(mQrText);
		mMainLayout.addView(mQrLayout);
		
		setContentView(mMainLayout);
	}
	
	private void setQrCreateBg(View qrView){
		if( qrView != null ){
			int strokeWidth = 5;
			int roundRadius = 15;
			int strokeColor = Color.parseColor("#fef976");
			// The fill is ARGB with alpha 0x50, so the box is partly see-through; the stroke
			// colour is opaque.
			int fillColor = Color.parseColor("#503b67b2");
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(fillColor);
			gd.setCornerRadius(roundRadius);
			gd.setStroke(strokeWidth, strokeColor);
			// setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if( Build.VERSION.SDK_INT < 16 ){
				qrView.setBackgroundDrawable(gd);
			}
			else{
				qrView.setBackground(gd);
			}
			
		}
	}
	
	/**
	 * Stores the new width and reapplies both stored dimensions to the outer layout. The QR image
	 * size and margins set at construction are not recomputed.
	 */
	public void setWidth(int width){
		mScreenWidth = width;
		LayoutParams lp = mMainLayout.getLayoutParams();
		if( lp == null ){
			lp = new LayoutParams(mScreenWidth, mScreenHeight);
		}
		else{
			lp.width = mScreenWidth;
			lp.height = mScreenHeight;
		}
		mMainLayout.setLayoutParams(lp);
	}
	
	public void setHeight(int height){
		mScreenHeight = height;
		LayoutParams lp = mMainLayout.getLayoutParams();
		if( lp == null ){
			lp = new LayoutParams(mScreenWidth, mScreenHeight);
		}
		else{
			lp.width = mScreenWidth;
			lp.height = mScreenHeight;
		}
		mMainLayout.setLayoutParams(lp);
	}
	
	public void setIsCancelable(boolean cacelable){
		setCancelable(cacelable);
	}
	
	public void setQrCodeSize(int width, int height){
		// Non-positive sizes are ignored, which leaves the current image size in place.
		if( width > 0 && height > 0 && mIvQrCode != null ){
			// 二维码图片的父布局是 LinearLayout
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvQrCode.getLayoutParams();
			if( lp == null ){
				lp = new LinearLayout.LayoutParams(width, height);
			}
			else{
				lp.width = width;
				lp.height = height;
			}
			mIvQrCode.setLayoutParams(lp);
		}
	}
	
	public void setQrCodeMargin(int left, int top, int right, int bottom){
		if( mIvQrCode != null ){
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvQrCode.getLayoutParams();
			if( lp == null ){
				// The fallback square uses one sixth of the stored height, unlike the width-based
				// size set in initMainLayout.
				lp = new LinearLayout.LayoutParams(mScreenHeight/6, mScreenHeight/6);
			}
			lp.leftMargin = left;
			lp.topMargin = top;
			lp.rightMargin = right;
			lp.bottomMargin = bottom;
			
			mIvQrCode.setLayoutParams(lp);
		}
	}
	
	public void setQrCodeBitmap(Bitmap bitmap){
		// A null bitmap is ignored, so the previous image stays on screen.
		if( bitmap != null && mIvQrCode != null && mContext != null ){
			mIvQrCode.setImageBitmap(bitmap);
		}
	}
	
	public void setViewFocus(int res){
		// Searches only inside the outer layout, by view id. An id that is not found does nothing.
		View view = mMainLayout.findViewById(res);
		if( view != null ){
			view.requestFocus();
		}
	}
	
	public void setViewClickListener(View.OnClickListener clickListener){
		this.mClickListener = clickListener;
	}
	
	/**
	 * Only drops the references. After this call, setWidth, setHeight and setViewFocus would
	 * dereference mMainLayout without a check, so they must not be called.
	 */
	public void realse(){
		if( mIvQrCode != null ){
			mIvQrCode = null;
		}
		if( mMainLayout != null ){
			mMainLayout = null;
		}
	}
}
