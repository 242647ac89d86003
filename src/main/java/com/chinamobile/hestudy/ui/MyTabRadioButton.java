/*
 * Radio button for a tab bar that grows to 102% over 300 ms when checked and shrinks back to 100%
 * when unchecked, driven by its own checked-change listener. On check it also slides a separately
 * supplied indicator image so it is centered under the button, so setIndicatorImageView must be
 * called before the first check.
 */
package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * @Description 带放大组件
 */
public class MyTabRadioButton extends RadioButton {

	private Context mContext;
	private ImageView mIndicatorImageView;
	
	public MyTabRadioButton(Context context) {
		super(context);
		init(context);
	}
	
	public MyTabRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public MyTabRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	public void setIndicatorImageView(ImageView imageview){
		this.mIndicatorImageView = imageview;
	}
	protected void init(Context context){
		mContext = context;
		// Installed once per instance; a later setOnCheckedChangeListener call replaces it and the
		// zoom and indicator movement stop.
		this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton radioButton, boolean checked) {
				if (checked) {
					MyTabRadioButton.this.getRootView().invalidate();
					zoomOut();
					
				} else {
					zoomIn();
				}
			}
		});
		
	}
	
	private void zoomIn(){
		ViewPropertyAnimator.animate(this).scaleX(1f).setDuration(300).start();
		ViewPropertyAnimator.animate(this).scaleY(1f).setDuration(300).start();
	
	}
	private void zoomOut() {
		ViewPropertyAnimator.animate(this).scaleX(1.02f).setDuration(300).start();
		ViewPropertyAnimator.animate(this).scaleY(1.02f).setDuration(300).start();
	
		// Center the indicator horizontally under this button
		int pLeft = this.getLeft();
		int pWidth = this.getMeasuredWidth();
		int iWidth = this.mIndicatorImageView.getMeasuredWidth();
		// Example: left 100, width 200, indicator 60 gives x = 100 + 70 = 170; getLeft is in the
		// button's parent coordinates, so this centers only when the indicator shares that origin.
		pLeft = pLeft + (pWidth-iWidth)/2;
		
		ViewPropertyAnimator.animate(this.mIndicatorImageView).x(pLeft).setDuration(100).start();
	}
}
