/*
 * Builds a Dialog asking the user to confirm ordering or cancelling a package, with text chosen by
 * the from mode: "opl", "pack_normal", "pack_free" or "debook". The constructor sets the layout,
 * reads string resources and fills the detail text, coloring the name and prices #FFC900 with
 * spans placed by summing the lengths of the pieces before them. Nothing appears until show() is
 * called; confirm calls the listener method for the mode without dismissing, while cancel
 * dismisses and then reports failure.
 */
package com.chinamobile.hestudy.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

public class OrderPrompt implements View.OnClickListener {

	private String headInfo, midInfo, tailInfo, oplHeadInfo, oplTailInfo, per;
	/**
	 * Overwritten by the two-argument setOrderDetail; each instance runs only one branch of
	 * initView, so the four-argument version still sees this value.
	 */
	private String cost = "，原价：";
	private String free = "，限免价：";
	private String monthStart = "，限免";
	private String monthEnd = "个月;";
	private Context context;
	private Dialog mDialog;
	private Button mBindSure;
	private Button mBindCancel;
	private TextView mOrderDetail;
	private TextView mOrderTiTle;
	private TextView mOrderPrice, mOrderPriceFree;
	private OnClickFromPrompt mListener;
	private String name, price, priceFree, freeMonths;
	private String from;

	public interface OnClickFromPrompt {
		public void onPromptSuccessDilog();

		public void onPromptFailureDilog();

		public void onOplPromptSuccessDilog();

		public void onDebookPromptSuccessDilog();
	}

	/**
	 * from must be non-null, since initView and onClick call equals on it; mStyle is the Dialog
	 * theme and resource its layout.
	 */
	public OrderPrompt(Context context, int mStyle, int resource, String name,
			String price, String priceFree, String month,
			OnClickFromPrompt listen, String from) {
		this.context = context;
		mDialog = new Dialog(context, mStyle);
		mDialog.setContentView(resource);
		this.name = name;
		this.price = price;
		this.priceFree = priceFree;
		this.freeMonths = month;
		this.mListener = listen;
		this.from = from;
		initView();
	}

	private void initView() {
		mBindSure = (Button) mDialog.findViewById(R.id.order_prompt_sure_button);
		mBindCancel = (Button) mDialog.findViewById(R.id.order_prompt_cancel_button);
		mOrderDetail = (TextView) mDialog.findViewById(R.id.order_prompt_detail);
		
		oplHeadInfo = context.getString(R.string.order_prompt_opl_head);
		oplTailInfo = context.getString(R.string.order_prompt_opl_tail);
		
		headInfo = context.getString(R.string.order_prompt_pack_head);
		midInfo = context.getString(R.string.order_prompt_pack_tail1);
		tailInfo = context.getString(R.string.order_prompt_pack_tail2);
		per = context.getString(R.string.order_prompt_pack_rmb);

		// An unrecognized mode leaves the detail text untouched but still wires both buttons, and
		// confirm then goes to onPromptSuccessDilog.
		if (from.equals("opl")) {
			setOrderOplDetail(name, price);

		} else if (from.equals("pack_normal")) {
			mOrderPrice = (TextView) mDialog
					.findViewById(R.id.order_prompt_price);
			mOrderPriceFree = (TextView) mDialog
					.findViewById(R.id.order_prompt_price_free);

			setOrderDetail(name, price);
			// Shows the resource text without its last 12 characters; a resource shorter than 12
			// characters throws StringIndexOutOfBoundsException here.
			mOrderPrice.setText(midInfo.substring(0, midInfo.length() - 12));
			mOrderPriceFree.setText(tailInfo);
		} else if (from.equals("pack_free")) {
			mOrderPrice = (TextView) mDialog
					.findViewById(R.id.order_prompt_price);
			mOrderPriceFree = (TextView) mDialog
					.findViewById(R.id.order_prompt_price_free);

			setOrderDetail(name, price, priceFree, freeMonths);
			mOrderPrice.setText(midInfo);
			mOrderPriceFree.setText(tailInfo);
		} else if (from.equals("debook")) {
			mBindSure.setText("确认退订");
			setDebookDetail(name);

		}

		mBindSure.setOnClickListener(this);
		mBindCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog stays open after confirm; the listener decides when to call dissMiss.
		case R.id.order_prompt_sure_button:
			if (from.equals("debook"))
				mListener.onDebookPromptSuccessDilog();
			else if (from.equals("opl"))
				mListener.onOplPromptSuccessDilog();
			else
				mListener.onPromptSuccessDilog();
			break;
		case R.id.order_prompt_cancel_button:
			// Dismissed before notifying, so the listener sees the dialog already closed.
			dissMiss();
			mListener.onPromptFailureDilog();
			break;

		default:
			break;
		}

	}

	/**
	 * Does nothing when the dialog is already hidden, so repeated calls are harmless.
	 */
	public void dissMiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		if (mDialog == null)
			return false;
		return mDialog.isShowing();
	}

	public void show() {
		mDialog.show();
	}
	
	/**
	 * 设置退订文字详细
	 * 
	 * @param packagename
	 */
	private void setDebookDetail(String packagename) {
		String info = "您即将退订" +packagename+"，退订次月生效。";
		Spannable spannable = new SpannableString(info);
		// Name starts right after the five-character prefix
		int start = 5;
		// Example: a seven-character name is colored over indices 5 up to, but not including, 12.
		int end = start + packagename.length();
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")),
				start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		mOrderDetail.setText(spannable);
	}

	/**
	 * 设置订购pl课程文字详细
	 * 
	 * @param name
	 * @param price
	 */
	private void setOrderOplDetail(String name, String price) {
		// A null price is concatenated as the text null, and in that case setText is never
		// reached, so the detail view keeps its layout text.
		String info = oplHeadInfo + name + oplTailInfo + price + "元";

		Spannable spannable = new SpannableString(info);

		int start = oplHeadInfo.length();
		int end = start + name.length();
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")),
				start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// Price begins after the name and oplTailInfo; example: head 4, name 3, tail 2 colors the
		// name at 4 to 7 and the price from 9.
		start = end + oplTailInfo.length();

		if (price != null) {
			end = start + price.length();
			spannable.setSpan(
					new ForegroundColorSpan(Color.parseColor("#FFC900")),
					start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			mOrderDetail.setText(spannable);
		}
	}

	/**
	 * 设置普通包文字详细
	 * 
	 * @param packagename
	 * @param price
	 */
	private void setOrderDetail(String packagename, String price) {
		cost = "，价格";
		// Example: head length 4 and name "ABC" color the name at 4 to 7 and, after the
		// three-character cost, the price from 10.
		String info = headInfo + packagename + cost + price + per + ";";

		Spannable spannable = new SpannableString(info);

		int start = headInfo.length();
		int end = start + packagename.length();

		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")),
				start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		start = end + cost.length();
		end = start + price.length();
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")),
				start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		mOrderDetail.setText(spannable);
	}

	/**
	 * 设置优惠包文字详细
	 * 
	 * @param packagename
	 * @param price
	 * @param priceFree
	 * @param month
	 */
	private void setOrderDetail(String packagename, String price,
			String priceFree, String month) {

		// Segments run head, name, cost, price, per, free, priceFree, per, full stop, and the
		// spans below follow that order.
		String info = headInfo + packagename + cost + price + per + free
				+ priceFree + per + "。";

		Spannable spannable = new SpannableString(info);

		int start = headInfo.length();
		int end = start + packagename.length();
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")),
				start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		start = end + cost.length();
		end = start + price.length();
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")),
				start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// Skips per and the five-character free label; example: a price ending at 14 with per of
		// length 1 starts priceFree at 20.
		start = per.length() + end + free.length();
		end = start + priceFree.length();
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC900")),
				start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		mOrderDetail.setText(spannable);
	}
}
