/*
 * GridView that highlights the selected item by scaling it to 105% and changing its logo by 22
 * through ImageLightUtil, while the previous item in lastView is scaled back to 100% and its logo
 * changed by -22. The selection is always forwarded first to the optional
 * OnAnimateItemSelectedListener. setIsInNeed decides whether the selected item also gets the topic
 * selector background, and setAdapterItemView seeds the first enlarged item once.
 */
package com.chinamobile.hestudy.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.utils.ImageLightUtil;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ScaleGridViewTopic extends GridView {
	
	private OnAnimateItemSelectedListener mListener;
	private Context mContext;
	private boolean isInNeed = false;
	public ScaleGridViewTopic(Context context) {
		super(context);
		this.init(context);
	}
	
	public ScaleGridViewTopic(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	public ScaleGridViewTopic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		mContext = context;
		this.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			@SuppressLint("NewApi")
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				if (mListener != null) {
					mListener.OnAnimateItemSelected(adapterView, view, position, id);
				}
				
				// Without focus nothing changes visually and lastView stays the same, so logo
				// changes happen only for focused selections.
				if (view == null || ScaleGridViewTopic.this.isFocused() == false) {
					return;
				}
				if (lastView != null) {
					// Each item must hold an ImageView with id gird_item_logo; the cast and call
					// run on whatever findViewById returns.
					ImageLightUtil.changeLight((ImageView)lastView.findViewById(R.id.gird_item_logo), -22);
					ViewPropertyAnimator.animate(lastView).scaleX(1f).start();
					ViewPropertyAnimator.animate(lastView).scaleY(1f).start();
				}
				
				if (view != null) {
					// Off by default, so the background is set only after setIsInNeed(true).
					if (isInNeed) {
						view.findViewById(R.id.gridview_item).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.topic_list_item_selector));
					}
					ImageLightUtil.changeLight((ImageView)view.findViewById(R.id.gird_item_logo), 22);
					ViewPropertyAnimator.animate(view).scaleX(1.05f).start();
					ViewPropertyAnimator.animate(view).scaleY(1.05f).start();
				}
				lastView = view;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Only the scale is reset here; the logo keeps its change.
				if (lastView != null) {
					ViewPropertyAnimator.animate(lastView).scaleX(1f).start();
					ViewPropertyAnimator.animate(lastView).scaleY(1f).start();
					
				}
			}
		});
	}
	
	View lastView = null;
	boolean inited = false;
	
	public void setAdapterItemView(View view){
		if (inited == false) {
			lastView = view;
			this.inited = true;
			// The seeded item is scaled but its logo is not changed, yet the first focused
			// selection still applies -22 to it.
			ViewPropertyAnimator.animate(view).scaleX(1.05f).start();
			ViewPropertyAnimator.animate(view).scaleY(1.05f).start();
		}
	}
	
	public void setOnAnimateItemSelected(OnAnimateItemSelectedListener listener) {
		mListener = listener;
	}
	
	public void setIsInNeed(boolean isInNeed) {
		this.isInNeed = isInNeed;
	}
	
	public interface OnAnimateItemSelectedListener {
		public void OnAnimateItemSelected(AdapterView<?> adapterView, View view, int position, long id);
	}

}
