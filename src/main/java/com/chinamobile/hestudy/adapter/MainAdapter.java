/*
 * Binds topic catalog entries into a grid of five cells, each showing the catalog name and the
 * entry's first cover image loaded with Glide. The list comes from a constructor, setItems or
 * insertRecyclerItemView, and none of these copy it. An optional listener receives clicks with the
 * row's layout position and its text view.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.TopicCataloginfoBean;

import java.util.List;

public class MainAdapter extends
		RecyclerView.Adapter<MainAdapter.RecyclerViewHolder> {

	private LayoutInflater mLayoutInflater;

	private List<TopicCataloginfoBean.CatalogInfo> mCatalogInfoBeans;
	private Context mContext;
	private OnMainAdapterItemListener mOnItemListener;

	public MainAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		setHasStableIds(true);
	}

	public MainAdapter(Context context, List<TopicCataloginfoBean.CatalogInfo> data) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mCatalogInfoBeans = data;
	}

	public void setItems(List<TopicCataloginfoBean.CatalogInfo> data) {
		mCatalogInfoBeans = data;
	}

	public void setOnItemListener(OnMainAdapterItemListener onItemListener) {
		mOnItemListener = onItemListener;
	}

	@Override
	public int getItemCount() {
		// The count is fixed at five whatever the list holds, so binding reads indexes 0 to 4 and
		// the list must contain at least five entries.
		return 5;
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolder viewHolder,
			final int position) {
		viewHolder.mTextView
				.setText(mCatalogInfoBeans.get(position).getCatalogName());
		// Every bound entry needs at least one cover image, since index 0 of getCoverImages is
		// read without a check.
		Glide.with(mContext)
				.load(mCatalogInfoBeans.get(position).getCoverImages().get(0)
						.getImageUrl()).into(viewHolder.ImageView);
		viewHolder.itemView.setTag(position);
		if (null != mOnItemListener) {
			// The click listener is attached only if a listener was set before this row was bound.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the current layout position, so a click after the rows have moved
					// reports where the row sits now.
					int position = viewHolder.getLayoutPosition();
					// The text view, not the whole item view, is handed over as the clicked view.
					mOnItemListener.onItemClick(viewHolder.mTextView, position);
				}
			});
		}

	}

	class RecyclerViewHolder extends RecyclerView.ViewHolder {
		private TextView mTextView;
		private ImageView ImageView;

		public RecyclerViewHolder(View convertView) {
			super(convertView);
			mTextView = (TextView) convertView
					.findViewById(R.id.channel_category_item_tv);
			ImageView = (ImageView) convertView
					.findViewById(R.id.channel_category_item_iv);
		}
	}

	/**
	 * Rebinds count rows starting at position; the data reference is left as it is, so the list
	 * must already hold the new values.
	 */
	public void updateRecyclerItemView(int position, int count) {
		notifyItemRangeChanged(position, count);
	}

	public void insertRecyclerItemView(int position, int count,
			List<TopicCataloginfoBean.CatalogInfo> data) {
		// The whole list is replaced. The caller passes a list that already contains the new rows,
		// and position and count say where they sit in it. The grid keeps its five rows, so they
		// are rebound rather than announced as inserted.
		mCatalogInfoBeans = data;
        notifyDataSetChanged();
	
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerViewHolder holder = new RecyclerViewHolder(
				mLayoutInflater.inflate(
						R.layout.channel_category_recyclerview_item, parent,
						false));

		return holder;
	}

	public interface OnMainAdapterItemListener {
		void onItemClick(View view, int position);

		void onItemFocusChange(View view, int position, boolean hasFocus);

	}
}
