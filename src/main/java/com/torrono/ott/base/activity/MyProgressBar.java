/*
 * Builds a loading indicator in code: a full-size centred LinearLayout holds a RelativeLayout with
 * a shadow background, and that layout stacks a logo image over a spinning image. All three
 * constructors run the same init, so the child tree and the endless rotation exist as soon as the
 * view is created, with no XML attributes read.
 */
package com.torrono.ott.base.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrono.ott.base.common.util.DisplayUtil;
import com.torrono.ott.base.common.util.MResource;

/**
 * 自定义ProgressBar
 * 
 */
public class MyProgressBar extends RelativeLayout {

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyProgressBar(Context context) {
		super(context);
		init();
	}

	/**
	 * Each LayoutParams type matches the parent it is used in: LinearLayout params for children of
	 * this RelativeLayout and of mainLayout, RelativeLayout params for children of contentLayout.
	 */
	private void init() {
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams logoImgParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams loadingImgParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setLayoutParams(mainLayoutParams);
		addView(mainLayout);

		RelativeLayout contentLayout = new RelativeLayout(getContext());
		contentLayout.setLayoutParams(contentLayoutParams);
		// Drawables are looked up by resource name at runtime through MResource rather than
		// through R constants.
		contentLayout.setBackgroundResource(MResource.getIdByName(getContext(),
				"drawable", "video_loading_shadow"));
		mainLayout.addView(contentLayout);

		ImageView logoImg = new ImageView(getContext());
		logoImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoImg.setLayoutParams(logoImgParams);
		// The 28dp top padding is converted to pixels for the device density and pushes the logo
		// down inside the shared shadow box.
		logoImg.setPadding(0, DisplayUtil.dip2px(getContext(), 28), 0, 0);

		logoImg.setImageResource(MResource.getIdByName(getContext(),
				"drawable", "video_logo"));
		contentLayout.addView(logoImg);

		ImageView loadingImg = new ImageView(getContext());
		loadingImg.setImageResource(MResource.getIdByName(getContext(),
				"drawable", "video_loading"));
		loadingImg.setLayoutParams(loadingImgParams);
		// The rule is added after setLayoutParams, which still takes effect because the same
		// params object is already held by loadingImg.
		loadingImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadingImg.setScaleType(ImageView.ScaleType.FIT_XY);
		contentLayout.addView(loadingImg);

		// Pivot 0.5/0.5 relative to self turns the image about its own centre: one 0 to 360 degree
		// turn every 1000 ms, repeated forever.
		RotateAnimation anim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		// setAnimation only attaches the animation; start() then begins it, so the spinner is
		// already turning when the view is first drawn.
		loadingImg.setAnimation(anim);
		anim.start();
	}

}
