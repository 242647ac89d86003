/*
 * Wraps a Dialog that asks the user to confirm an order or a cancellation and reports the choice
 * through OnClickFromPrompt. The constructor inflates the layout and calls initView. initView
 * picks the message builder from the from mode ("opl", "pack_normal", "pack_free" or "debook") and
 * wires both buttons to onClick. Each builder concatenates resource strings with the name and
 * prices, then colours chosen segments at offsets computed from the piece lengths. onClick records
 * clickType and dismisses, and the dismiss listener turns that value into a success or failure
 * callback.
 */
package com.talletra.serianumber.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletra.R;

public class ChOrderPrompt implements View.OnClickListener {

	private Button mBindSure;
	private Button mBindCancel;
	private Dialog mDialog;
	private String name;
	private String price;
	private String priceFree;
	private String freeMonths;

	private String headInfo;
	private String tailInfo;
	private String midInfo;

	private String cost = "，原价：";
	private String per;
	private String free = "，限免价：";
	private String monthStart = "，限免";
	private String monthEnd = "个月；";
	private String oplHeadInfo;
	private String oplTailInfo;

	private TextView mOrderTiTle;
	private TextView mOrderDetail;
	private TextView mOrderPrice;
	private TextView mOrderPriceFree;
	private Context context;
	private String from;

	/**
	 * 0 means cancel or no click, 1 means a confirmed package order, and 2 means a debook or opl
	 * confirmation already reported from onClick, so the dismiss listener stays silent.
	 */
	private int clickType = 0;

	public ChOrderPrompt(Context context, int theme, int layout, String name,
			String price, String priceFree, String freeMonths,
			OnClickFromPrompt onClickButton, String from) {
		this.context = context;
		this.mDialog = new Dialog(context, theme);
		this.mDialog.setContentView(layout);
		this.name = name;
		this.price = price;
		this.priceFree = priceFree;
		this.freeMonths = freeMonths;
		this.mListener = onClickButton;
		this.from = from;
		initView();
	}

	private void initView() {
		mBindSure = (Button) mDialog
				.findViewById(R.id.order_prompt_sure_button);
		mBindCancel = (Button) mDialog
				.findViewById(R.id.order_prompt_cancel_button);
		mOrderDetail = (TextView) mDialog.findViewById(R.id.order_prompt_detail);
		oplHeadInfo = context.getString(R.string.order_prompt_opl_head);
		oplTailInfo = context.getString(R.string.order_prompt_opl_tail);
		headInfo = context.getString(R.string.order_prompt_pack_head);
		midInfo = context.getString(R.string.order_prompt_pack_tail1);
		per = context.getString(R.string.order_prompt_pack_rmb);
		tailInfo = "";
		// from must not be null. A mode outside the four listed leaves the detail text as the
		// layout defines it.
		if (from.equals("opl")) {
			setOrderOplDetail(name, price);
		}
		// 包月按原价计费
		else if (from.equals("pack_normal")) {
			tailInfo = context.getString(R.string.order_prompt_pack_tail2);
			mOrderPrice = (TextView) mDialog
					.findViewById(R.id.order_prompt_price);
			mOrderPriceFree = (TextView) mDialog
					.findViewById(R.id.order_prompt_price_free);

			setOrderDetail(name, price);
			// Drops the last 12 characters of the resource string, so that string needs at least
			// 12 characters.
			mOrderPrice.setText(midInfo.substring(0, midInfo.length() - 12));
			mOrderPriceFree.setText(tailInfo);
		}
		// 包月按当前活动计费
		else if (from.equals("pack_free")) {
			// In this mode tailInfo stays "", so the price_free view is cleared.
			mOrderPrice = (TextView) mDialog
					.findViewById(R.id.order_prompt_price);
			mOrderPriceFree = (TextView) mDialog
					.findViewById(R.id.order_prompt_price_free);

			setOrderDetail(name, price, priceFree, freeMonths);
			mOrderPrice.setText(midInfo);
			mOrderPriceFree.setText(tailInfo);
		}
		// 包月退订
		else if (from.equals("debook")) {
			mBindSure.setText("确认退订");
			setDebookDetail(name);
		}
		mBindSure.setOnClickListener(this);
		mBindCancel.setOnClickListener(this);
		// Dismissing with the back key leaves clickType at 0 and therefore reports failure.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (clickType == 1) {
					if (mListener != null) {
						mListener.onPromptSuccessDilog();
					}
				} else if (clickType == 0) {
					if (mListener != null) {
						mListener.onPromptFailureDilog();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The debook and opl confirmations call their listener directly, before the dialog is
		// dismissed.
		if (id == R.id.order_prompt_sure_button) {
			if (from.equals("debook")) {
				this.clickType = 2;
				mListener.onDebookPromptSuccessDilog();
			} else if (from.equals("opl")) {
				this.clickType = 2;
				mListener.onOplPromptSuccessDilog();
			} else {
				this.clickType = 1;
			}
			dissMiss();
		} else if (id == R.id.order_prompt_cancel_button) {
			this.clickType = 0;
			dissMiss();
		}
	}

	/**
	 * Does nothing when the dialog is not showing, so repeated calls dismiss only once.
	 */
	public void dissMiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public void show() {
		mDialog.show();
	}

	/**
	 * 包月退订
	 */
	private void setDebookDetail(String packagename) {
		// The fixed prefix before the name is five characters long, so a four-character name is
		// coloured over [5, 9).
		String total = "您即将退订" + packagename + "，退订次月生效。";
		Spannable sp = new SpannableString(total);
		int start = 5;
		int end = start + packagename.length();
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")), start,
				end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		mOrderDetail.setText(sp);
	}

	private void setOrderOplDetail(String packagename, String price) {
		// The name is coloured from the end of oplHeadInfo. The price starts after oplTailInfo and
		// is coloured only when it is non-null.
		String total = oplHeadInfo + packagename + oplTailInfo + price + "元";
		Spannable sp = new SpannableString(total);
		int start = oplHeadInfo.length();
		int end = start + packagename.length();
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")), start,
				end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		start = end + oplTailInfo.length();
		// With a null price, the text is never set at all.
		if (price != null) {
			end = start + price.length();
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")),
					start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mOrderDetail.setText(sp);
		}
	}

	/**
	 * 包月按原价计费
	 */
	private void setOrderDetail(String packagename, String price) {
		// Overwrites the cost field for good. Only the pack_normal mode comes here, and the
		// 4-argument version keeps the initial "，原价：".
		cost = "，价格";
		String total = headInfo + packagename + cost + price + per + ";";
		Spannable sp = new SpannableString(total);

		int start = headInfo.length();
		int end = start + packagename.length();
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")), start,
				end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		start = end + cost.length();
		// The price starts after the three characters of "，价格". The trailing per and ";" stay
		// uncoloured.
		end = start + price.length();
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")), start,
				end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		mOrderDetail.setText(sp);
	}

	/**
	 * 包月按当前活动计费
	 */
	private void setOrderDetail(String packagename, String price,
			String priceFree, String freeMonths) {

		// Offsets skip the fixed pieces between values. priceFree starts per.length() + 5
		// characters after price ends ("，限免价：" is 5 long), and freeMonths starts per.length() + 3
		// after priceFree ends.
		String total = headInfo + packagename + cost + price + per + free
				+ priceFree + per + monthStart + freeMonths + monthEnd;
		Spannable sp = new SpannableString(total);
		int start = headInfo.length();
		int end = start + packagename.length();
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")), start,
				end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		start = end + cost.length();
		end = start + price.length();
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")), start,
				end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		start = end + per.length() + free.length();
		end = start + priceFree.length();
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")), start,
				end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// A null freeMonths appears as "null" in the text, and its length() throws here. That
		// exception is caught, and only the last colour span is skipped.
		try {
			start = end + per.length() + monthStart.length();
			end = start + freeMonths.length();
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")),
					start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mOrderDetail.setText(sp);
	}

	/**
	 * May be null; only the dismiss listener checks for that, and onClick calls it directly.
	 */
	private OnClickFromPrompt mListener;

	// callbacks of the prompt dialog
	public interface OnClickFromPrompt {
		void onPromptSuccessDilog();

		void onPromptFailureDilog();

		void onDebookPromptSuccessDilog();

		void onOplPromptSuccessDilog();
	}
}
