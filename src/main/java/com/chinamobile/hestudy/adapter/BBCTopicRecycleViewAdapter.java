/*
 * Shows a list of content items as focusable cards in a RecyclerView. Each card has a title, a
 * study-count line and a rounded logo loaded with Glide. The caller supplies the list through
 * setItems or insertItem and keeps owning it, and every bind reads it directly. updateItem and
 * removeItem only signal which ranges changed. When a listener is set, gaining focus enlarges the
 * card, highlights and selects the title, shows the count line and reports the selection; losing
 * focus reverses each of these.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class BBCTopicRecycleViewAdapter extends
		RecyclerView.Adapter<BBCTopicRecycleViewAdapter.RecyclerViewHolder> {

	/**
	 * This field holds the caller's list by reference, so removeItem changes the caller's own
	 * list. It must be set before the RecyclerView first asks for its item count.
	 */
	private List<ContentInfoBean> mContentListBeans;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private OnBBCTopicItemLitener mItemLitener;

	public BBCTopicRecycleViewAdapter(Context mContext) {
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void setOnItemListener(OnBBCTopicItemLitener mItemLitener) {
		this.mItemLitener = mItemLitener;
	}

	@Override
	public int getItemCount() {
		return mContentListBeans.size();
	}

	/**
	 * Only swaps the reference; no notify call is made here, so the caller must refresh the view.
	 */
	public void setItems(List<ContentInfoBean> data) {
		mContentListBeans = data;
	}

	/**
	 * Only notifies the view. The entries in the shared list must already have been changed by the
	 * caller.
	 */
	public void updateItem(int positionStart, int itemCount) {
		notifyItemRangeChanged(positionStart, itemCount);
	}

	/**
	 * data must already contain the new entries at the given range. For example, to append 10
	 * items to a list of 20, pass a 30-item list with insertItem(20, 10, data).
	 */
	public void insertItem(int positionStart, int itemCount,
			List<ContentInfoBean> data) {
		mContentListBeans = data;
		notifyItemRangeInserted(positionStart, itemCount);
	}

	public void removeItem(int index) {
		this.mContentListBeans.remove(index);
		notifyItemRemoved(index);
	}

	public interface OnBBCTopicItemLitener {

		void onItemSelected(View view, int position);

		void onItemClick(View view, int position);
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolder viewHolder, int position) {
		// Holders are recycled, so the previous card's text and logo are cleared before new data
		// is bound. The default drawable then shows until Glide finishes loading.
		resetItemView(viewHolder);
		ContentInfoBean data = mContentListBeans.get(position);
		viewHolder.mTitle.setText(data.getContentName());
		// The count line is the study count followed by a fixed suffix.
		viewHolder.mIntro.setText(data.getContentExtInfo().getStudyCount()
				+ "人学习");
		Glide.with(mContext)
				.load("http://m.content.example/client" + data.getMiddleLogo())
				.apply(RequestOptions.bitmapTransform(
						new RoundedCornersTransformation(mContext, 6, 0,
								RoundedCornersTransformation.CornerType.ALL))).into(viewHolder.mLogo);

		// Listeners are attached only if a listener exists at bind time. Setting one later affects
		// only holders bound after that.
		if (mItemLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is read when the click happens rather than taken at bind time,
					// so it stays correct after inserts or removals that did not rebind this
					// holder.
					int position = viewHolder.getLayoutPosition();
					mItemLitener.onItemClick(viewHolder.itemView, position);
				}
			});
			viewHolder.itemView
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							int position = viewHolder.getLayoutPosition();
							if (hasFocus) {

								// zoomIn and zoomOut animate between exactly 1 and 1.1, so a gain
								// followed by a loss returns the card to normal size.
								zoomIn(viewHolder.itemView);
								// Selecting the title TextView is what lets marquee ellipsizing
								// scroll its text.
								startTitleTextMarquee(viewHolder.mTitle);
								viewHolder.mIntro.setVisibility(View.VISIBLE);

								mItemLitener.onItemSelected(
										viewHolder.itemView, position);
							} else {
								zoomOut(viewHolder.itemView);
								stopTitleTextMarquee(viewHolder.mTitle);
								viewHolder.mIntro.setVisibility(View.GONE);
							}
						}
					});
		}
	}

	private void resetItemView(RecyclerViewHolder viewHolder) {
		viewHolder.mTitle.setText("");
		viewHolder.mIntro.setText("");
		viewHolder.mLogo.setImageResource(R.drawable.default5);
	}

	private void startTitleTextMarquee(TextView mTextView) {
		mTextView.setTextColor(mContext.getResources().getColor(
				R.color.item_text__focused_color));
		mTextView.setSelected(true);
	}

	private void stopTitleTextMarquee(TextView mTextView) {
		mTextView.setTextColor(mContext.getResources().getColor(
				R.color.item_text_normal_color));
		mTextView.setSelected(false);
	}

	/**
	 * Scales both axes linearly from 1 to 1.1 over 150 ms. zoomOut plays the exact reverse.
	 */
	private void zoomIn(View v) {
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1f,
				1.1f);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1f,
				1.1f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(150);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.playTogether(animator1, animator2);
		animatorSet.start();
	}

	private void zoomOut(View v) {
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1.1f,
				1f);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1.1f,
				1f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(150);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.playTogether(animator1, animator2);
		animatorSet.start();
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		// Passing false for attachToRoot leaves attaching the view to the RecyclerView.
		View view = mLayoutInflater.inflate(R.layout.bbc_topic_list_item,
				viewGroup, false);
		RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
		return viewHolder;
	}

	class RecyclerViewHolder extends RecyclerView.ViewHolder {

		private ImageView mLogo;
		private TextView mTitle;
		private TextView mIntro;

		public RecyclerViewHolder(View convertView) {
			super(convertView);
			mLogo = (ImageView) convertView.findViewById(R.id.bbc_item_logo);
			mTitle = (TextView) convertView.findViewById(R.id.bbc_item_title);
			mIntro = (TextView) convertView
					.findViewById(R.id.bbc_item_study_count);
		}
	}
}
