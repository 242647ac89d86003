/*
 * Fills order rows for a list adapter built on ListBaseAdapter, reading beans from the inherited
 * mItems. Each row view is inflated once and reused through a ViewHolder stored as its tag, and
 * every row is cleared by resetItem before it is filled. A non-null payer number shows the phone
 * icon and a masked number; otherwise the image_zfb icon and the "话费支付" label are shown.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.my.OrderInfoBean;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 课程
 *
 */

public class StudyCoursefragmentAdapt extends ListBaseAdapter<OrderInfoBean> {
	private Context context;

	private int focusedItemIndex = -1;

	public void setFocusedItemIndex(int focusedItemIndex) {
		this.focusedItemIndex = focusedItemIndex;
	}

	public StudyCoursefragmentAdapt(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a fresh row is inflated and tagged. A recycled convertView already carries its
		// holder, which the next line reads back in both cases.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.mystudy_course_fragment_adapt, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();
			// Clearing first means that a null bean leaves a blank row instead of text and icons
			// left over from the recycled row.
			resetItem(vh);
		OrderInfoBean bean = mItems.get(position);
		if (bean != null) {
			vh.textName.setText(bean.getContentName());
			// 处理价格显示
			BigDecimal priceBig = BigDecimal.valueOf(Long.valueOf(bean.getOrderFee())).divide(new BigDecimal(100));
			// The order fee is in cents, for example 250 / 100 becomes 2.50元.
			vh.textPrice.setText(priceBig.setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
			//解析时间
			vh.textTime.setText(getTimeFormate(bean.getTime()));

			// 展示交易账号或 显示"话费支付"
			if (bean.getPayMsisdn() != null) {
				vh.imagePhone.setVisibility(View.VISIBLE);
				vh.imageZfb.setVisibility(View.GONE);
				// A payMsisdn of at least 10 characters is masked as chars 0–1, "****", chars 7–9;
				// a shorter one is shown as is. For example, 13812345678 becomes 13****567.
				String payMsisdn = bean.getPayMsisdn();
				if (payMsisdn.length() >= 10) {
					vh.textPayment.setText(payMsisdn.substring(0, 2) +
							"****" + payMsisdn.substring(7, 10));
				} else {
					vh.textPayment.setText(payMsisdn);
				}
			} else {
				// Any null number swaps the icons and shows the fixed label, even though resetItem
				// has already hidden both icons.
				vh.imagePhone.setVisibility(View.GONE);
				vh.imageZfb.setVisibility(View.VISIBLE);
				vh.textPayment.setText("话费支付");
			}
		}
		return convertView;
	}

	/**
	 * 将时间格式转换
	 * @return
	 */
	private String getTimeFormate(String time) {
		// Converts "yyyy-MM-dd HH:mm:ss" to "yyyy/MM/dd". On a ParseException the original string
		// is returned.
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

	public static class ViewHolder {
		private TextView textName;
		private TextView textPrice;
		private TextView textTime;
		private ImageView imagePhone;
		private ImageView imageZfb;
		private TextView textPayment;

		public ViewHolder(View view) {
			textName = (TextView) view.findViewById(R.id.name);
			textPrice = (TextView) view.findViewById(R.id.price);
			textTime = (TextView) view.findViewById(R.id.time);
			imagePhone = (ImageView) view.findViewById(R.id.image_phone);
			imageZfb = (ImageView) view.findViewById(R.id.image_zfb);
			textPayment = (TextView) view.findViewById(R.id.payment);
		}
	}

	/**
	 * Empties all three texts and hides both icons, so only getView's branches decide what a
	 * recycled row shows.
	 */
	private void resetItem(ViewHolder view) {
		view.textPayment.setText("");
		view.imageZfb.setVisibility(View.GONE);
		view.textTime.setText("");
		view.textPrice.setText("");
		view.textName.setText("");
		view.imagePhone.setVisibility(View.GONE);
	}

}
