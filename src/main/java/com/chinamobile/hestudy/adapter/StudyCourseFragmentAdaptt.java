/*
 * Lists order records in a RecyclerView and drives D-pad focus styling for each row. Each row
 * shows the content name, a price converted from cents to yuan, the date part of the order time,
 * and either a masked payer number or the "话费支付" label. The caller supplies the list through
 * setItem and a listener through setOnItemListener; the listener must be set before any row gains
 * focus or is clicked. Each bean's itemIsCheck flag is shared state: the focus listener writes it,
 * and binding reads it to give focus back to the same row.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.my.OrderInfoBean;
import com.chinamobile.hestudy.utils.StringTools;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StudyCourseFragmentAdaptt extends RecyclerView.Adapter<StudyCourseFragmentAdaptt.RecyclerViewHolder> {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<OrderInfoBean> mBeans;
	private OnItemListener mListener;
	/**
	 * Starts at 0 and is raised after row 0 first requests focus, so later rebinds of row 0 do not
	 * take focus again.
	 */
	private int initialFocusCount = 0;

	public StudyCourseFragmentAdaptt(Context mContext) {
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(this.mContext);
	}

	public void setOnItemListener(OnItemListener listener) {
		mListener = listener;
	}

	/**
	 * Keeps the list reference only and sends no change notification, so the caller must notify
	 * the adapter itself.
	 */
	public void setItem(List<OrderInfoBean> bean) {
		mBeans = bean;
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.mystudy_course_fragment_adapt, parent, false);
		RecyclerViewHolder holder = new RecyclerViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
		final OrderInfoBean bean = mBeans.get(position);

		if (bean != null) {
			holder.textName.setText(bean.getContentName());
			// 处理价格显示
			BigDecimal priceBig = BigDecimal.valueOf(Long.valueOf(bean.getOrderFee())).divide(new BigDecimal(100));
			// The order fee is treated as a count of cents, for example 1990 / 100 = 19.9, which
			// two-decimal half-up rounding shows as 19.90元.
			holder.textPrice.setText(priceBig.setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
			//解析时间
			holder.textTime.setText(getTimeFormate(bean.getTime()));

			// 展示交易账号或 显示"话费支付"
			if (StringTools.isNotEmpty(bean.getPayMsisdn()) && "1".equals(bean.getPayMsisdn().substring(0, 1))) {
				// Only a number that is non-empty and starts with "1" is shown. At 11 or more
				// characters it keeps characters 0–2, then "****", then characters 7–10, so
				// 13812345678 becomes 138****5678. Any other value shows the label.
				if (bean.getPayMsisdn().length() >= 11) {
					holder.textPayment.setText(bean.getPayMsisdn().substring(0, 3) +
							"****" + bean.getPayMsisdn().substring(7, 11));
				} else {
					holder.textPayment.setText(bean.getPayMsisdn());
				}
			} else {
				holder.textPayment.setText("话费支付");
			}
		}

		// A row whose bean was focused when it was last shown asks for focus again, so focus
		// survives the row being recycled and rebound.
		if (bean.isItemIsCheck()) {
			holder.itemView.requestFocus();
		}

		holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The listener is told first and receives the position captured at bind time. The
				// flag, the white-or-gray colours and the phone icon are updated after that.
				mListener.onItemFocusChange(view, position, hasFocus);
				if (hasFocus) {
					bean.setItemIsCheck(true);
					holder.textName.setTextColor(Color.WHITE);
					holder.textName.setSelected(true);
					holder.textPrice.setTextColor(Color.WHITE);
					holder.textTime.setTextColor(Color.WHITE);
					holder.imagePhone.setBackgroundResource(R.drawable.icon_phone_select);
					holder.textPayment.setTextColor(Color.WHITE);
				} else {
					bean.setItemIsCheck(false);
					holder.textName.setSelected(false);
					holder.imagePhone.setBackgroundResource(R.drawable.icon_phone);
					holder.textName.setTextColor(Color.GRAY);
					holder.textPrice.setTextColor(Color.GRAY);
					holder.textTime.setTextColor(Color.GRAY);
					holder.textPayment.setTextColor(Color.GRAY);
				}
			}
		});


		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click is forwarded only when contentId is non-null, together with that bean's
				// supportType.
				if (null != bean.getContentId()) {
					mListener.onItemClick(v, position,bean.getContentId(), bean.getSupportType());
				}
			}
		});

		holder.itemView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
				// Right is always consumed, and down is consumed on the last row, so focus cannot
				// leave the list that way.
				if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT|| (keycode == KeyEvent.KEYCODE_DPAD_DOWN && position == mBeans.size() - 1))
					return true;
				return false;
			}
		});

		// Only the first bind of row 0 during this adapter's life requests focus. This gives the
		// list a starting focus without taking it back on later scrolls.
		if(position==0 && initialFocusCount == 0){
			holder.itemView.requestFocus();
			initialFocusCount ++;
		}

	}

	@Override
	public int getItemCount() {
		// Reports zero rows while no list has been set.
		return mBeans == null ? 0 : mBeans.size();
	}

	/**
	 * 将时间格式转换
	 * @return
	 */
	private String getTimeFormate(String time) {
		// Keeps only the date of a "yyyy-MM-dd HH:mm:ss" value and writes it with slashes. If
		// parsing fails, the input string is returned unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date myDate = sdf.parse(time);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
			time = sdf2.format(myDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Looks up the row's views once, so binding does not call findViewById again.
	 */
	public class RecyclerViewHolder extends RecyclerView.ViewHolder {

		private TextView textName;
		private TextView textPrice;
		private TextView textTime;
		private ImageView imagePhone;
		private ImageView imageZfb;
		private TextView textPayment;

		public RecyclerViewHolder(View view) {
			super(view);
			textName = (TextView) view.findViewById(R.id.name);
			textPrice = (TextView) view.findViewById(R.id.price);
			textTime = (TextView) view.findViewById(R.id.time);
			imagePhone = (ImageView) view.findViewById(R.id.image_phone);
			imageZfb = (ImageView) view.findViewById(R.id.image_zfb);
			textPayment = (TextView) view.findViewById(R.id.payment);
		}
	}


	/**
	 * Carries focus changes by position, and clicks together with the bean's contentId and
	 * supportType.
	 */
	public interface OnItemListener {
		/**
		 * @param view     选中的view
		 * @param position 焦点落在索引上
		 */
		void onItemFocusChange(View view, int position, boolean hasFocus);

		void onItemClick(View view, int position, String contentId, String supportType);
	}


}
