/*
 * Lists the content items of one category. Each row shows a Glide-loaded logo with rounded left
 * corners, the content name, the category title and a study count. The first time row 0 is bound
 * it takes focus and is drawn in its highlighted state. After that, focus changes drive the
 * highlight by switching text colours, selection state and the head image. Clicks report the row's
 * layout position and the content id stored as the row's tag, and focus gains report the layout
 * position; both go through an optional listener.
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
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;

import java.util.List;

public class NewTemplateAdapter extends
		RecyclerView.Adapter<NewTemplateAdapter.RecyclerViewHolder> {

	private LayoutInflater mLayoutInflater;
	private Context mContext;

	/**
	 * Shown on every row. Only the first constructor sets it, so with the list constructor it
	 * stays null and the category text is empty.
	 */
	private String mCatagoryTitle;

	private List<ContentInfoBean> mContentInfoBeanList;

	private OnRecyclerViewItemListener mOnRecyclerViewItemListener;
	
	/**
	 * Guards the one-time focus request on row 0. It is never reset, so later rebinds of row 0
	 * leave focus where it is.
	 */
	private boolean isFirst = true;

	public NewTemplateAdapter(Context context, String catagoryTitle) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mCatagoryTitle = catagoryTitle;
	}

	public NewTemplateAdapter(Context context, List<ContentInfoBean> data) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mContentInfoBeanList = data;
	}

	public void setContentInfoBeanList(List<ContentInfoBean> data) {
		mContentInfoBeanList = data;
	}

	public void setOnItemListener(OnRecyclerViewItemListener onItemListener) {
		mOnRecyclerViewItemListener = onItemListener;
	}

	@Override
	public int getItemCount() {

		// A null list counts as zero rows, so the adapter can be attached before any data is set.
		return mContentInfoBeanList == null ? 0 : mContentInfoBeanList.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolder viewHolder,
			final int position) {
		ContentInfoBean mContentInfoBean = mContentInfoBeanList.get(position);
		// The logo path is appended to a fixed host prefix, the default image shows until the load
		// finishes, and the custom transformation is asked to round only the left corners.
		Glide.with(mContext)
				.load("http://media.example/client"
						+ mContentInfoBean.getMiddleLogo())
				.apply(RequestOptions.placeholderOf(R.drawable.default12))
				.apply(RequestOptions.bitmapTransform(
						new RoundedCornersTransformation(mContext, 10, 0,
								RoundedCornersTransformation.CornerType.LEFT)))
				.into(viewHolder.mLogoImageView);
		viewHolder.mTextView1.setText(mContentInfoBean.getContentName());
		viewHolder.mTextView2.setText(mCatagoryTitle);
		// Every bound item must carry ext info, because it is dereferenced here without a check.
		viewHolder.mTextView3.setText(mContentInfoBean.getContentExtInfo().getStudyCount());
		// onClick later sends this tag to the listener through toString, so each item's content id
		// must be non-null.
		viewHolder.itemView.setTag(mContentInfoBean.getContentId());
		// Puts row 0 into the same highlighted state that a focus gain produces, because the focus
		// listener below is not attached yet when requestFocus runs on this first bind.
		if(position == 0 && isFirst){
			viewHolder.itemView.requestFocus();
			startTitleTextMarquee(viewHolder.mTextView1);
			startTitleTextMarquee(viewHolder.mTextView2);
			startTitleTextMarquee(viewHolder.mTextView3);
			viewHolder.mHeadImageView.setImageResource(R.drawable.special_head_hl);
			isFirst = false;
		}
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = viewHolder.getLayoutPosition();
				if(null != mOnRecyclerViewItemListener){
					mOnRecyclerViewItemListener.onItemClick(v, position,v.getTag().toString());
				}
				
			}

		});
		
		viewHolder.itemView
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// The position is read when focus arrives, so the reported index
							// follows the row's current place after data changes.
							int position = viewHolder.getLayoutPosition();
							if (null != mOnRecyclerViewItemListener) {
								mOnRecyclerViewItemListener.onItemSelected(v,
										position);
							}

							startTitleTextMarquee(viewHolder.mTextView1);
							startTitleTextMarquee(viewHolder.mTextView2);
							startTitleTextMarquee(viewHolder.mTextView3);
							viewHolder.mHeadImageView.setImageResource(R.drawable.special_head_hl);
						} else {
							stopTitleTextMarquee(viewHolder.mTextView1);
							stopTitleTextMarquee(viewHolder.mTextView2);
							stopTitleTextMarquee(viewHolder.mTextView3);
							viewHolder.mHeadImageView.setImageResource(R.drawable.special_head);
						}

					}
				});

	}

	/**
	 * The view type is ignored, so every row uses the same item layout.
	 */
	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerViewHolder holder = new RecyclerViewHolder(
				mLayoutInflater.inflate(R.layout.special_template_item, parent,
						false));
		return holder;
	}

	public void updateRecyclerItemView(int position, int count) {
		notifyItemRangeChanged(position, count);
	}

	/**
	 * Replaces the whole list and announces count new rows at position. The list passed in must
	 * already contain them there: appending 10 rows to 20 means position 20, count 10 and a list
	 * of 30 entries.
	 */
	public void insertRecyclerItemView(int position, int count,
			List<ContentInfoBean> data) {
		mContentInfoBeanList = data;
		notifyItemRangeInserted(position, count);
	}

	class RecyclerViewHolder extends RecyclerView.ViewHolder {
		private ImageView mLogoImageView;
		private ImageView mHeadImageView;
		private TextView mTextView1;
		private TextView mTextView2;
		private TextView mTextView3;

		public RecyclerViewHolder(View convertView) {
			super(convertView);
			mLogoImageView = (ImageView) convertView
					.findViewById(R.id.logo_img);
			mHeadImageView = (ImageView) convertView
					.findViewById(R.id.head_img);
			mTextView1 = (TextView) convertView.findViewById(R.id.title_tv);
			mTextView2 = (TextView) convertView.findViewById(R.id.catagory_tv);
			mTextView3 = (TextView) convertView.findViewById(R.id.count_tv);
		}
	}

	/**
	 * Switches the text to the focused colour and marks it selected, which TextView needs before
	 * it will run a marquee.
	 */
	private void startTitleTextMarquee(TextView mTextView) {
		mTextView.setTextColor(mContext.getResources().getColor(
				R.color.item_text__focused_color));
		mTextView.setSelected(true);
	}

	/**
	 * Reverses startTitleTextMarquee by restoring the normal colour and clearing the selected
	 * state.
	 */
	private void stopTitleTextMarquee(TextView mTextView) {
		mTextView.setTextColor(mContext.getResources().getColor(
				R.color.item_text_normal_color));
		mTextView.setSelected(false);
	}

	public interface OnRecyclerViewItemListener {
		void onItemClick(View view, int position,String tag);
		void onItemSelected(View view, int position);
	}
}
