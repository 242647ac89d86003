/*
 * Playback-history entry shown as one card in a sectioned FlexibleAdapter grid, grouped under a
 * HisHeadBean header. Binding fills the card through updateItemView: it loads the logo with Glide,
 * writes the title and last lesson, and formats the last play position, reading a stored position
 * from DBHelper when the field is 0. A focus listener set at bind time enlarges the card, shows
 * its subtitle row and starts marquee text while the card is focused, and it reports each focus
 * change to an optional OnItemFocusChangeListener. fetchContentDetialInfo posts the content ID to
 * a detail service and then, through mHandler, sets isVip, isDataReady and the VIP badge on the
 * holder. The nested ParentViewHolder looks up the card's views and chooses its drag and scroll-in
 * behaviour.
 */
package com.chinamobile.hestudy.bean.my;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentDetailInfoBean;
import com.chinamobile.hestudy.db.PlayDuration;
import com.chinamobile.hestudy.db.PlayHistory;
import com.chinamobile.hestudy.libinterface.OnItemFocusChangeListener;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.utils.DBHelper;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.callback.StringCallback;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class HisSectionBean extends AbstractModelItem<HisSectionBean.ParentViewHolder>
		implements ISectionable<HisSectionBean.ParentViewHolder, HisHeadBean>,IFilterable,Serializable {
	private static final long serialVersionUID = -6882745111884490060L;

	/**
	 * Set from a detail response: true when the content's charge flag is "1" and its info fee is
	 * not "0".
	 */
	public boolean isVip;
	public String  studyNum;
	OnItemFocusChangeListener onItemFocusChangeListener;

	public void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
		this.onItemFocusChangeListener = onItemFocusChangeListener;
	}

	/**
	 * Becomes true once a detail response has been parsed; bind reads it when it sets the VIP
	 * badge.
	 */
	public boolean isDataReady = false;
	/**
	 * Bound to the Looper of the thread that constructs the item; the detail callback posts its
	 * parsing and view updates through it.
	 */
	private Handler mHandler = new Handler();
	HisHeadBean header;

	/**
	 * Ties the item to its section header, which getHeader hands back to the adapter.
	 */
	public HisSectionBean(String id, HisHeadBean header) {
		this(id);
		this.header = header;
	}

	public HisSectionBean(String id) {
		super(id);
	}

	@Override
	public HisHeadBean getHeader() {
		return header;
	}

	@Override
	public void setHeader(HisHeadBean header) {
		this.header = header;
	}

	// The layout that should be inflated by the adapter.
	@Override
	public int getLayoutRes() {
		return R.layout.his_content_item;
	}

	@Override
	public ParentViewHolder createViewHolder(final FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
		return new ParentViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindViewHolder(final FlexibleAdapter adapter, final ParentViewHolder holder, final int position,
							   List payloads) {
		holder.itemView.getContext();
		// When an expandable item is bound with payloads, only the payloads are logged and no view
		// is rebound; otherwise the whole card is bound.
		if (adapter.isExpandable(this) && payloads.size() > 0) {
			//Bind the Expandable only
			Log.i(getClass().getSimpleName(), "ExpandableItem Payload " + payloads);
		} else {
			//Bind all layout of main item
			// Set custom delay
			if (adapter.isSelectAll() || adapter.isLastItemInActionMode()) {
				// After select-all, or when the last item in action mode is bound, the adapter's
				// action-mode flags are reset 200 ms later.
				holder.itemView.postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.resetActionModeFlags();
					}
				}, 200L);
			}
			if (adapter.hasSearchText()) {
			}
			Log.e("dbg=hissection=","bind="+position+"=isedit="+isEdit());

			// The tag holds the content ID as a string, so the detail callback can tell whether
			// this recycled holder still shows this item.
			holder.itemView.setTag(""+getContentId());

			if (isDataReady) {
				holder.mVipIv.setVisibility(View.INVISIBLE);
			} else {
				holder.mVipIv.setVisibility(View.INVISIBLE);
			}
			// updateItemView reads neither the null bean nor the type and position arguments.
			updateItemView(holder,null,
					1, 1);
			if (isEdit()){
				holder.mImgBgIv.setVisibility(View.VISIBLE);
			}else {
				holder.mImgBgIv.setVisibility(View.GONE);
			}

			holder.itemView.setTag(""+getContentId());

			holder.itemView.setFocusable(true);
			// The listener is replaced on every bind, so it always refers to the holder and item
			// from the latest bind.
			holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (onItemFocusChangeListener != null) {
						// The first argument is passed as null, and the adapter position is read
						// when focus changes rather than at bind time.
						onItemFocusChangeListener.onItemFocusChanged(null,holder.itemView,v,
								holder.getAdapterPosition(),hasFocus);
					}
					// Gaining focus scales the card to 1.05 with the main_item background and
					// shows the subtitle row; losing focus returns it to scale 1.0 and clears the
					// background with resource 0.
					if (hasFocus) {
						scaleAnimation(holder.mGridItem,1.05f);
						holder.mGridItem.setBackgroundResource(R.drawable.main_item);
						holder.mTextView1.setSelected(true); //开启跑马灯效果 显示完整的标题
						holder.mSubLl.setVisibility(View.VISIBLE);
						holder.mTextView2.setSelected(true);
					} else {
						holder.mTextView1.setSelected(false);
						holder.mTextView2.setSelected(false);
						scaleAnimation(holder.mGridItem,1.0f);
						holder.mGridItem.setBackgroundResource(0);
						holder.mSubLl.setVisibility(View.GONE);

					}
				}

			});
		}
	}

	/**
	 * Animates scaleX and scaleY together to the target over 400 ms with deceleration; each
	 * animation starts from the view's current scale, so quick focus changes ease on from wherever
	 * the last one stopped.
	 */
	private void scaleAnimation(View view, float scale) {

		if (view != null) {
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", scale);
			ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", scale);
			AnimatorSet animSet = new AnimatorSet();
			animSet.setDuration(400);
			animSet.setInterpolator(new DecelerateInterpolator());
			animSet.playTogether(anim1, anim2);
			animSet.start();
		}

	}

	private void updateItemView(final ParentViewHolder viewHolder,PlayHistory bean1,
								int type, int positon) {

		if (isEdit()){
			viewHolder.mEditIv.setVisibility(View.VISIBLE);
		}else {
			viewHolder.mEditIv.setVisibility(View.GONE);
		}

		// The logo path from getVideoLogo is appended to a fixed service base, shown with the
		// default7 placeholder and rounded on all corners.
		Glide.with(viewHolder.mContext).load("http://m.study.example/client" + getVideoLogo())
				.apply(RequestOptions.placeholderOf(R.drawable.default7)
				.transform(new RoundedCornersTransformation(viewHolder.mContext, 10, 0, RoundedCornersTransformation.CornerType.ALL)))
				.into(viewHolder.mLogoImageView);
		// Prefixing "" turns a null title into the text "null" instead of throwing.
		viewHolder.mTextView1.setText("" + getContentTitle());
		viewHolder.mTextView2.setText("" + getLastlessonTitle());
		if (getLastPlayDuration() != null && !getLastPlayDuration().equals("")) {

			// 时长为0时从数据库读取
			if (getLastPlayDuration().intValue() == 0) {
				List<PlayDuration> durations = DBHelper.getInstance(viewHolder.mContext).getPlayDurationItem(getLastlessonTitle());
				if (durations != null && durations.size() > 0) {
					PlayDuration playDuration = durations.get(0);
					setLastPlayDuration(Integer.parseInt(playDuration.getCurrentDuration()));
				}
			}

			// The hours part is left out under one hour, and each part is zero-padded to two
			// digits. For example, 3725000 ms gives hours 3725000/60000/60 = 1, minutes 62 % 60 =
			// 2 and seconds 5000/1000 = 5, shown as " 01:02:05 "; 65000 ms gives " 01:05 ".
			String shi = "";
			if (getLastPlayDuration().intValue() / 60000 / 60 == 0) {
				shi = "";
			} else if (getLastPlayDuration().intValue() / 60000 / 60 < 10) {
				shi = "0" + (getLastPlayDuration().intValue() / 60000 / 60) + ":";
			} else {
				shi = (getLastPlayDuration().intValue() / 60000 / 60) + ":";
			}

			String fen = "";
			if ((getLastPlayDuration().intValue() / 60000 % 60) < 10) {
				fen = "0" + getLastPlayDuration().intValue() / 60000 % 60 + ":";
			} else {
				fen = (getLastPlayDuration().intValue() / 60000 % 60) + ":";
			}

			String miao = "";
			if ((getLastPlayDuration().intValue() % 60000) / 1000 < 10) {
				miao = "0" + (getLastPlayDuration().intValue() % 60000) / 1000;
			} else {
				miao = "" + (getLastPlayDuration().intValue() % 60000) / 1000;
			}
			viewHolder.mTextView3.setText(" " + shi + fen + miao + " ");
		} else {
			// A null position shows " 0:00 ".
			viewHolder.mTextView3.setText(" 0:00 ");
		}

	}

	@Override
	public boolean filter(String constraint) {
		// Lowercases and trims the title, then looks for the constraint exactly as given; an item
		// with no title never matches.
		return getContentTitle() != null && getContentTitle().toLowerCase().trim().contains(constraint);
	}

	/**
	 * Sends {"contentId": id} as a JSON POST body; onError does nothing, so a failed request
	 * leaves isVip and isDataReady unchanged.
	 */
	private void fetchContentDetialInfo(final ParentViewHolder holder) {
		JSONObject json = new JSONObject();
		try {
			json.put("contentId", getContentId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			OkHttpUtils.postString()
					.url("http://m.study.example/client/interface/getContentDetailInfo")
					.content(json.toString())
					.mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
						}

						@Override
						public void onResponse(final String response, int id) {

							mHandler.post(new Runnable() {

								@Override
								public void run() {
									// 解析返回的内容详情信息json数据
									try {
										// Parsing and view updates run inside mHandler's Runnable;
										// any exception, including a response without contentInfo,
										// is caught and printed.
										ContentDetailInfoBean cBean = GetJsonToJavaBean.getInstance().transition(
												response, ContentDetailInfoBean.class);
										isDataReady = true;
										if (cBean.getContentInfo().getChargeFlag().equals("1")
												&& !"0".equals(cBean.getContentInfo().getContentExtInfo().getInfoFee())) {
											isVip = true;
											// The badge changes only while the holder's tag still
											// matches this item's content ID, because the holder
											// may have been rebound to another item while the
											// request was pending; a mismatch is only logged.
											if (holder.itemView.getTag().equals(getContentId())){
												holder.mVipIv.setVisibility(ImageView.INVISIBLE);
											}else {
												Log.e("dbg=hissection=",holder.itemView.getTag()+"="+getContentId());
											}
										} else {
											isVip = false;
											if (holder.itemView.getTag().equals(getContentId())){
												holder.mVipIv.setVisibility(ImageView.VISIBLE);
											}else {
												Log.e("dbg=hissection=2",holder.itemView.getTag()+"="+getContentId());
											}
										}
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// Returns an empty string in place of the id and content summary from AbstractModelItem.
		return "";
	}

	/**
	 * Looks up the card's views once for each inflated layout and keeps the Context that Glide and
	 * DBHelper use.
	 */
	static final class ParentViewHolder extends ExpandableViewHolder {
		public Context mContext;

		private ImageView mVipIv;
		private ImageView mLogoImageView;
		private TextView mTextView1;
		private TextView mTextView2;
		private TextView mTextView3;

		private TextView mHeadTv;

		private RelativeLayout mGridItem;
		private LinearLayout	mSubLl;
		private ImageView mImgBgIv;
		private ImageView mEditIv;

		public ParentViewHolder(View convertView, FlexibleAdapter adapter) {
			super(convertView, adapter);
			mContext = convertView.getContext();

			mVipIv = (ImageView) convertView.findViewById(R.id.vip_flag);
			mLogoImageView = (ImageView) convertView.findViewById(R.id.grid_item_logo);
			mTextView1 = (TextView) convertView.findViewById(R.id.grid_item_title);
			mTextView2 = (TextView) convertView.findViewById(R.id.grid_item_episode);
			mTextView3 = (TextView) convertView.findViewById(R.id.grid_item_last_duration);
			mHeadTv = (TextView) convertView.findViewById(R.id.tvHead);
			mGridItem = (RelativeLayout) convertView.findViewById(R.id.gridview_item);
			mSubLl = (LinearLayout)convertView.findViewById(R.id.llTsub);
			mImgBgIv = (ImageView) convertView.findViewById(R.id.ivBg);
			mEditIv = (ImageView) convertView.findViewById(R.id.grid_item_play);
		}

		@Override
		protected void setDragHandleView(@NonNull View view) {
			// The drag handle is shown and registered with the base class only when the adapter
			// enables handle drag; otherwise it is hidden and never registered.
			if (mAdapter.isHandleDragEnabled()){
				view.setVisibility(View.VISIBLE);
				super.setDragHandleView(view);
			}else{
				view.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View view) {
			//Click on the Expandable item
			super.onClick(view);
		}

		@Override
		public boolean onLongClick(View view) {
			//Long click on the Expandable item
			return super.onLongClick(view);
		}

		@Override
		protected void toggleActivation() {
			super.toggleActivation();
		}

		@Override
		public float getActivationElevation() {
			return 4f;
		}

		@Override
		protected boolean shouldActivateViewWhileSwiping() {
			return false;
		}

		@Override
		protected boolean shouldAddSelectionInActionMode() {
			return false;
		}

		@Override
		public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
			// In grid layouts, odd positions slide in from the right and even ones from the left,
			// so neighbouring positions enter from opposite sides; other layouts choose the side
			// by whether the position is selected.
			RecyclerView.LayoutManager lm = mAdapter.getRecyclerView().getLayoutManager();
			if (lm instanceof GridLayoutManager ||
					lm instanceof StaggeredGridLayoutManager) {
				if (position % 2 != 0)
					AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
				else
					AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
			} else {
				if (mAdapter.isSelected(position))
					AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
				else
					AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
			}
		}
	}

}
