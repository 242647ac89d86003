/*
 * Provides a full-screen dialog that can show one of three layouts: an exit confirmation, a
 * payment success notice, or a payment failure notice. Callers pick one initView method before
 * showing the dialog. That method sets the content view, wires the buttons, and stores the
 * OnClickResultPay listener that the click and dismiss handlers call back into.
 */
package com.talletra.serianumber.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletra.R;
import com.talletra.serianumber.ui.RoundBgButton;

public class PayResultDialog extends Dialog {

	private RelativeLayout mPayResultRl;
	private RelativeLayout mExitRl;
	private RoundBgButton mExitNoRb;
	private RoundBgButton mExitRb;
	private OnClickResultPay mListener;
	private Context mContext;

	protected PayResultDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public PayResultDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public PayResultDialog(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/**
	 * The exit layout has two buttons sharing exitListener: btnExit confirms leaving, and
	 * btnExitNo only closes the dialog.
	 */
	public void initViewExit(OnClickResultPay dialogListener) {
		setContentView(R.layout.pay_result_exit_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mPayResultRl = (RelativeLayout) findViewById(R.id.rlPayResult);
		mPayResultRl.setVisibility(View.VISIBLE);
		mExitRl = (RelativeLayout) findViewById(R.id.rlExit);
		mExitNoRb = (RoundBgButton) findViewById(R.id.btnExitNo);
		mExitRb = (RoundBgButton) findViewById(R.id.btnExit);
		mExitNoRb.setOnClickListener(exitListener);
		mExitRb.setOnClickListener(exitListener);
		mListener = dialogListener;
	}
	
	/**
	 * When type is true, price gets a monthly suffix and a member-benefit hint; for example, "15"
	 * becomes "15/月". When type is false, price is shown as is.
	 */
	public void initViewSuccess(OnClickResultPay dialogListener,String price,boolean type) {
		setContentView(R.layout.pay_result_success_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mPayResultRl = (RelativeLayout) findViewById(R.id.rlPayResult);
		mPayResultRl.setVisibility(View.VISIBLE);
		mExitRb = (RoundBgButton) findViewById(R.id.btnExit);
		mExitRb.setOnClickListener(successListener);
		TextView tvT=(TextView) findViewById(R.id.tvSTitle);
		TextView tvHit=(TextView) findViewById(R.id.tvSHit);
		if(type){
			tvT.setText(price+"/月");
			tvHit.setText("会员特权，唯我独享，赶紧体验去吧!");
		}else {
			tvT.setText(""+price);
			tvHit.setText("已成功收入囊中！");
		}
		
		mListener=dialogListener;
		// onPaySuccess fires on any dismissal, whether from the button or the back key, so the
		// listener must not be null here.
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				Log.e("jsx=dialog=",  "onDismiss");
				mListener.onPaySuccess();
			}
		});
		
	}
	
	/**
	 * The failure layout reuses btnExit for switching phones and btnExitNo for closing; its
	 * dismiss listener only logs.
	 */
	public void initViewFail(OnClickResultPay dialogListener,String price) {
		setContentView(R.layout.pay_result_fail_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mPayResultRl = (RelativeLayout) findViewById(R.id.rlPayResult);
		mPayResultRl.setVisibility(View.VISIBLE);
		mExitRb = (RoundBgButton) findViewById(R.id.btnExit);
		mExitRb.setOnClickListener(failListener);
		mExitNoRb = (RoundBgButton) findViewById(R.id.btnExitNo);
		mExitNoRb.setOnClickListener(failListener);
		TextView tvT=(TextView) findViewById(R.id.tvSTitle);
		tvT.setText(""+price);
		mListener=dialogListener;
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				Log.e("jsx=initViewFail=",  "onDismiss");
			}
		});
		
	}

	
	private View.OnClickListener exitListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The dialog is dismissed before onExit, so the listener runs after the dialog is
			// already closing.
			if (view.getId() == R.id.btnExit) {
				PayResultDialog.this.dismiss();
				mListener.onExit();
			}else if (view.getId() == R.id.btnExitNo) {
				PayResultDialog.this.dismiss();
			}
		}
	};
	/**
	 * Only dismisses; the success report comes from the dismiss listener set in initViewSuccess.
	 */
	private View.OnClickListener successListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.btnExit) {
				PayResultDialog.this.dismiss();
			}
		}
	};

	private View.OnClickListener failListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// btnExit closes the dialog and asks the listener to change the phone; btnExitNo just
			// closes.
			if (view.getId() == R.id.btnExit) {
				PayResultDialog.this.dismiss();
				mListener.onChangePhone();
			}else if (view.getId() == R.id.btnExitNo) {
				PayResultDialog.this.dismiss();
			}
		}
	};

	/**
	 * Of these callbacks, this class calls onExit, onChangePhone and onPaySuccess.
	 */
	public interface OnClickResultPay {
		void onExit();
		void onNoExit();
		void onChangePhone();
		void onPaySuccess();
	}

}
