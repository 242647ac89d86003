/*
 * Wraps a styled dialog that shows a prompt from a string resource with its first two characters
 * in white. Enter or D-pad center closes it, and other keys are left to the dialog's default
 * handling.
 */
package com.chinamobile.hestudy.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

public class BBCMoreRecommend {
	
	private Context mContext;
	private Dialog mDialog;
	private TextView mPrompt;
	private String reminder;

	public BBCMoreRecommend(Context context) {
		mContext=context;
		init();
	}

	private void init() {
		mDialog = new Dialog(mContext, R.style.BBC_activity_dialog_style);
		mDialog.setContentView(R.layout.bbc_topic_more_layout);
		mPrompt = (TextView) mDialog.findViewById(R.id.bbc_more_prompt);
		reminder = mContext.getString(R.string.bbc_more_title);
		setDownloadPrompt(reminder);
		mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					disMiss();
					// Returning true consumes the key; false lets Back and every other key reach
					// the dialog's own handling.
					return true;
				default:
					return false;
				}
			}
		});
	}
	private void setDownloadPrompt(String prompt){
		Spannable fp = new SpannableString(prompt);
		// Characters 0 to 2 are colored, so the prompt needs at least two characters or setSpan
		// throws IndexOutOfBoundsException.
		fp.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mPrompt.setText(fp);
	}
	public void disMiss() {
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	public boolean isShowing(){
		return mDialog != null && mDialog.isShowing();
	}
	public void show(){
		mDialog.show();
	}

}
