/*
 * GridView that enlarges the selected item to 105% and returns the previously enlarged one, kept
 * in lastView, to 100%. Every selection is first passed to the optional
 * OnAnimateItemSelectedListener, even when no animation follows. setAdapterItemView seeds the
 * first enlarged item once, so the first real selection can shrink it.
 */
package com.chinamobile.hestudy.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.chinamobile.hestudy.R;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ScaleGridView extends GridView {
	
	private OnAnimateItemSelectedListener mListener;
	private Context mContext;
	public ScaleGridView(Context context) {
		super(context);
		this.init(context);
	}
	
	public ScaleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	public ScaleGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Installs the grid's selection handler; callers register through
		// setOnAnimateItemSelected, since setOnItemSelectedListener would replace this one.
		this.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			@SuppressLint("NewApi")
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				if (mListener != null) {
					mListener.OnAnimateItemSelected(adapterView, view, position, id);
				}
				
				// When the grid lacks focus nothing is animated and lastView is kept, so the old
				// item is still shrunk on the next focused selection.
				if (view == null || ScaleGridView.this.isFocused() == false) {
					return;
				}
				if (lastView != null) {
					ViewPropertyAnimator.animate(lastView).scaleX(1f).start();
					ViewPropertyAnimator.animate(lastView).scaleY(1f).start();
				}
				
				if (view != null) {
					// Each item layout must contain R.id.gridview_item, or findViewById returns
					// null and this line throws.
					view.findViewById(R.id.gridview_item).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.topic_list_item_selector));
					ViewPropertyAnimator.animate(view).scaleX(1.05f).start();
					ViewPropertyAnimator.animate(view).scaleY(1.05f).start();
				}
				lastView = view;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// lastView is kept, so the next selection shrinks it again before enlarging the
				// new one.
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
		// Only the first call counts; later calls are ignored for the life of the grid.
		if (inited == false) {
			lastView = view;
			this.inited = true;
			ViewPropertyAnimator.animate(view).scaleX(1.05f).start();
			ViewPropertyAnimator.animate(view).scaleY(1.05f).start();
		}
	}
	
	public void setOnAnimateItemSelected(OnAnimateItemSelectedListener listener) {
		mListener = listener;
	}
	
	public interface OnAnimateItemSelectedListener {
		public void OnAnimateItemSelected(AdapterView<?> adapterView, View view, int position, long id);
	}

}
