/*
 * Shows a list of hot-search keyword strings in a RecyclerView, one inflated row per string, and
 * reports clicks and focus to an optional listener. Callers supply the list through a constructor
 * or setHotKeyList, and set the listener and a data-source type before rows are bound. The type is
 * passed back unchanged with every callback, so one listener can tell several keyword lists apart.
 * When a row gains focus its background image is shown and its text gets a bordered background and
 * marquee scrolling. Losing focus reverses both.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

import java.util.List;

public class HotKeyItemViewAdapter extends
		RecyclerView.Adapter<HotKeyItemViewAdapter.RecyclerViewHolder> {

	private LayoutInflater mLayoutInflater;
	private Context context;

	private List<String> mHotKeyList;

	private OnHotKeyItemListener mOnHotKeyItemListener;
	
	/**
	 * Opaque value echoed to the listener in onItemClick and onItemSelected; it stays 0 until
	 * setDataSourceType is called.
	 */
	private int dataSourceType;

	public HotKeyItemViewAdapter(Context context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		setHasStableIds(true);
	}

	public HotKeyItemViewAdapter(Context context, List<String> hotKeyList) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);

		mHotKeyList = hotKeyList;
	}
	
	/**
	 * Only swaps the reference and makes no notify call, so the caller must refresh the adapter
	 * itself for the rows to change.
	 */
	public void setHotKeyList(List<String> hotKeyList) {
		this.mHotKeyList = hotKeyList;
	}
	
	public void setDataSourceType(int dataSourceType) {
		this.dataSourceType = dataSourceType;
	}
	

	public void setOnHotKeyItemListener(
			OnHotKeyItemListener onHotKeyItemListener) {
		mOnHotKeyItemListener = onHotKeyItemListener;
	}

	@Override
	public int getItemCount() {
		// Reads the list without a null check, so a list must be supplied before the RecyclerView
		// asks for items.
		return mHotKeyList.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolder viewHolder,
			final int position) {
		String mHotKey = mHotKeyList.get(position);
		viewHolder.mTextView.setText(mHotKey);
		// Click and focus handling is attached only if a listener was set before this row was
		// bound.
		if (null != mOnHotKeyItemListener) {

			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The layout position is read at click time, so the keyword sent matches the
					// row as it is currently laid out.
					int position = viewHolder.getLayoutPosition();
					String hotkey = mHotKeyList.get(position);
					mOnHotKeyItemListener.onItemClick(viewHolder.itemView,
							position, hotkey, dataSourceType);
				
				}
			});
			viewHolder.itemView
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								viewHolder.mBgImageView
										.setVisibility(View.VISIBLE);
								zoomIn(viewHolder.mTextView);

								// Unlike the click path, this reports the position captured when
								// the row was bound.
								mOnHotKeyItemListener.onItemSelected(
										viewHolder.itemView, position
										,dataSourceType);
							} else {
								zoomOut(viewHolder.mTextView);
								viewHolder.mBgImageView
										.setVisibility(View.INVISIBLE);
							}

						}
					});
		}

	}

	class RecyclerViewHolder extends RecyclerView.ViewHolder {
		private TextView mTextView;
		private ImageView mBgImageView;

		public RecyclerViewHolder(View convertView) {
			super(convertView);
			mBgImageView = (ImageView) convertView
					.findViewById(R.id.keyword_item_bg);
			mTextView = (TextView) convertView.findViewById(R.id.keyword);
		}
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerViewHolder holder = new RecyclerViewHolder(
				mLayoutInflater.inflate(R.layout.popular_search_item, parent,
						false));

		return holder;
	}

	private void zoomIn(View view) {
		view.setBackgroundResource(R.drawable.keyword_item_bg_border);
		startTitleTextMarquee((TextView) view);
	}

	/**
	 * The marquee is stopped first, so the text goes back to a trailing ellipsis before the normal
	 * background returns.
	 */
	private void zoomOut(View view) {
		stopTitleTextMarquee((TextView) view);
		view.setBackgroundResource(R.drawable.keyword_item_bg);
	}

	private void startTitleTextMarquee(TextView mTextView) {
		mTextView.setSelected(true);
		mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 keeps the marquee repeating for as long as the row stays selected.
		mTextView.setMarqueeRepeatLimit(-1); 
	}

	private void stopTitleTextMarquee(TextView mTextView) {
		mTextView.setSelected(false);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
	}

	public interface OnHotKeyItemListener {
		void onItemClick(View view, int position, String hotkey, int type);

		void onItemSelected(View view, int position,int type);

	}
	
}
