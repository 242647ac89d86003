/*
 * Lists monthly subscription records in a RecyclerView. Each row shows a rounded cover image
 * loaded with Glide, a price in yuan, a description, the subscribe date, a masked payer number and
 * a state area. An active record (status "1", monthlytype "2") shows the "在线退订" button and
 * forwards clicks. Any other record shows its expiry text, and its image is greyed once the expiry
 * date has passed. The caller sets the list and the listener before binding, then changes the list
 * through insertedItem, removeItem or updataItem, each of which sends the matching RecyclerView
 * notification.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.MonthSubscribeListBean;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.utils.StringTools;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @Description: 会员
 *
 */

public class StudyMemberFragmentAdapt extends RecyclerView.Adapter<StudyMemberFragmentAdapt.RecyclerViewHolder> {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<MonthSubscribeListBean> mBeans;
	private OnItemListener mListener;
	private int focusedItemIndex = -1;

	public StudyMemberFragmentAdapt(Context mContext) {
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(this.mContext);
	}

	public void setFocusedItemIndex(int focusedItemIndex) {
		this.focusedItemIndex = focusedItemIndex;
	}

	public void setOnItemListener(OnItemListener listener) {
		mListener = listener;
	}

	public void setItem(List<MonthSubscribeListBean> bean) {
		mBeans = bean;
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.mystudy_member_fragmnt_adapt, parent, false);
		RecyclerViewHolder holder = new RecyclerViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

		// The bean is used without a null check, so every entry in the list must be non-null.
		final MonthSubscribeListBean bean = mBeans.get(position);
		//添加圆角
		Glide.with(mContext)
				.load("http://m.learning.example/client" + bean.getMonthImg())
				.apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 6, 0, RoundedCornersTransformation.CornerType.ALL)))
				.into(holder.name);

		// 处理价格
		BigDecimal priceBig;
		// activityFee takes priority over infofee whenever it is non-null. Both are cents, so an
		// activityFee of 990 shows as 9.90元.
		if (bean.getActivityFee() != null) {
			priceBig = BigDecimal.valueOf(Long.valueOf(bean.getActivityFee())).divide(new BigDecimal(100));
		} else {
			priceBig = BigDecimal.valueOf(Long.valueOf(bean.getInfofee())).divide(new BigDecimal(100));
		}
		holder.price.setText(priceBig.setScale(2, BigDecimal.ROUND_HALF_UP) + "元");

		//包月描述
		if (bean.getDesc() != null) {
			// The description is hidden when absent, so a recycled row does not keep the previous
			// record's text.
			holder.text_desc.setVisibility(View.VISIBLE);
			holder.text_desc.setText(bean.getDesc());
		} else {
			holder.text_desc.setVisibility(View.GONE);
		}

		//处理包月时间
		holder.time.setText(getTimeFormate(bean.getSubscribedate()));

		// 展示交易账号或 显示"话费支付"
		if (StringTools.isNotEmpty(bean.getPaymsisdn()) && "1".equals(bean.getPaymsisdn().substring(0, 1))) {
			// A number starting with "1" and at least 11 long keeps chars 0–2 and 7–10, e.g.
			// 13812345678 becomes 138****5678.
			if (bean.getPaymsisdn().length() >= 11) {
				holder.payment.setText(bean.getPaymsisdn().substring(0, 3) +
						"****" + bean.getPaymsisdn().substring(7, 11));
			} else {
				holder.payment.setText(bean.getPaymsisdn());
			}
		} else {
			// Empty numbers, and numbers not starting with "1", show the fixed label.
			holder.payment.setText("话费支付");
		}

		// Both state views are hidden first because holders are recycled; the branches below make
		// exactly one of them visible again.
		holder.text_tuiding.setVisibility(View.GONE);
		holder.text_order.setVisibility(View.GONE);
		//判断会员类型
		if (bean.getStatus() != null && "1".equals(bean.getStatus()) && bean.getMonthlytype() != null && "2".equals(bean.getMonthlytype())) {
			// Clicks use getAdapterPosition rather than the bound position, and are dropped while
			// the holder has no adapter position, for example during removal.
			holder.text_order.setVisibility(View.VISIBLE);
			holder.text_order.setText("在线退订");
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = holder.getAdapterPosition();
					if (pos != RecyclerView.NO_POSITION) {
						mListener.onItemClick(holder.itemView, pos);
					}
				}
			});
		} else {
			// Clears any click handler left on a recycled row by the active-record branch.
			holder.itemView.setOnClickListener(null);
			holder.text_tuiding.setVisibility(View.VISIBLE);
			//判断是否失效
			if (System.currentTimeMillis() >= getSecondsFromDate(bean.getExpireTime())) {
				// The expiry is midnight local time of expireTime. Because getSecondsFromDate
				// returns 0 for a missing or unparsable date, such records always count as expired
				// here.
				holder.text_tuiding.setText("已失效");
				setBlack(holder.name);
			} else {
				String text = "";
				// Status "9" with monthlytype "2" adds the "已退订" line, and the expiry date is
				// appended in every case.
				if (bean.getMonthlytype() != null && "9".equals(bean.getStatus()) && "2".equals(bean.getMonthlytype())) {
					text += "已退订\n";
				}
				text += "有效期至\n" + getTimeFormate(bean.getExpireTime());
				holder.text_tuiding.setText(text);
				// Saturation 1 undoes greyscale that may remain on a recycled image.
				setBackground(holder.name);
			}
		}

		holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Passes the position captured at bind time, unlike the click handler.
					mListener.onItemFocusChange(v,position, true);
					holder.text_desc.setSelected(true);
					holder.time.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.price.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.text_desc.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.payment.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.image_phone.setBackgroundResource(R.drawable.icon_phone_select);
					holder.text_order.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.text_tuiding.setTextColor(mContext.getResources().getColor(R.color.white));
					if (bean.getStatus() != null && "1".equals(bean.getStatus())) {
						// The button background changes on focus only for status "1"; losing focus
						// always restores ch_pay_btn.
						holder.text_order.setBackgroundResource(R.drawable.detail_florilegium_intro_select_f);
					}
				} else {
					mListener.onItemFocusChange(v,position, false);
					holder.text_desc.setSelected(false);
					holder.text_desc.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
					holder.time.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
					holder.price.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
					holder.payment.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
					holder.text_order.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
					holder.image_phone.setBackgroundResource(R.drawable.icon_phone);
					holder.text_order.setBackgroundResource(R.drawable.ch_pay_btn);
					holder.text_tuiding.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
				}
			}
		});

		// Left is always consumed, and down is consumed on the last row, keeping focus inside the
		// list.
		holder.itemView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int kecode, KeyEvent keyEvent) {
				//判断是否到了边界
				if ( kecode == KeyEvent.KEYCODE_DPAD_LEFT || (kecode == KeyEvent.KEYCODE_DPAD_DOWN && position == mBeans.size() - 1))
					return true;
				return false;
			}
		});

	}
	
	@Override
	public int getItemCount() {
		return mBeans == null ? 0 : mBeans.size();
	}

	/**
	 * Only sends a notification, so the shared list must already hold the changed beans for that
	 * range.
	 */
	public void updataItem(int posStart, int itemCount) {
		notifyItemRangeChanged(posStart, itemCount);
	}

	public void insertedItem(int posStart, int itemCount, List<MonthSubscribeListBean> bean) {
		// Replaces the list reference, so the given list must already contain the new items at
		// posStart through posStart + itemCount - 1 before the insertion is announced.
		this.mBeans = bean;
		notifyItemRangeInserted(posStart, itemCount);
	}

	public void removeItem(int index) {
		// Removes from the same list the adapter reads, then announces the removal. An index
		// outside the list makes List.remove throw.
		this.mBeans.remove(index);
		notifyItemRemoved(index);
	}

	public class RecyclerViewHolder extends RecyclerView.ViewHolder {

		private ImageView name;
		private TextView text_desc;
		private TextView price;
		private TextView time;
		private ImageView image_phone;
		private ImageView image_baoyue;
		private TextView payment;
		private TextView time_youxiao;
		private TextView text_order;
		private TextView text_tuiding;

		public RecyclerViewHolder(View view) {
			super(view);
			name = (ImageView) view.findViewById(R.id.name);
			text_desc = (TextView) view.findViewById(R.id.text_desc);
			price = (TextView) view.findViewById(R.id.price);
			time = (TextView) view.findViewById(R.id.time);
			image_phone = (ImageView) view.findViewById(R.id.image_phone);
			image_baoyue = (ImageView) view.findViewById(R.id.image_baoyue);
			payment = (TextView) view.findViewById(R.id.payment);
			time_youxiao = (TextView) view.findViewById(R.id.time_youxiao);
			text_order = (TextView) view.findViewById(R.id.text_order);
			text_tuiding = (TextView) view.findViewById(R.id.text_tuiding);
		}
	}


	private void resetItemView(RecyclerViewHolder holder) {
		holder.name.setVisibility(View.GONE);
		holder.price.setText("");
		holder.time.setText("");
		holder.image_phone.setVisibility(View.GONE);
		holder.image_baoyue.setVisibility(View.GONE);
		holder.payment.setText("");
		holder.time_youxiao.setText("");
		holder.text_order.setText("");
	}

	/**
	 * 将时间格式转换
	 * @return
	 */
	private String getTimeFormate(String time) {
		// Here the input is a bare "yyyy-MM-dd" date, rewritten as "yyyy/MM/dd". Unparsable input
		// is returned as is.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date myDate = sdf.parse(time);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
			time = sdf2.format(myDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	//置灰
	private void setBlack(ImageView img){
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 turns the image greyscale.
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		img.setColorFilter(f);
	}

	//变正常
	private void setBackground(ImageView img){
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(1);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		img.setColorFilter(f);
	}

	/**
	 * Despite the name, returns milliseconds since the epoch for local midnight of the date. The
	 * result is 0 for null, blank or unparsable input.
	 */
	public long getSecondsFromDate(String expireDate) {
		long secondsFromDate = 0;
		if (expireDate != null && !expireDate.trim().equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date myDate = null;
			try {
				myDate = sdf.parse(expireDate);
				secondsFromDate = myDate.getTime();

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		return secondsFromDate;
	}

	/**
	 * Reports focus changes by bound position, and clicks on active records by current adapter
	 * position.
	 */
	public interface OnItemListener {
		/**
		 * @param view     选中的view
		 * @param position 焦点落在索引上
		 */
		void onItemFocusChange(View view, int position, boolean hasFocus);
		void onItemClick(View view, int position);
	}

}
