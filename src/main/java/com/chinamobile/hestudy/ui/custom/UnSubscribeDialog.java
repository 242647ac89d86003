/*
 * Confirmation dialog for cancelling a subscription; its yes and no buttons share one
 * caller-supplied listener, which must tell them apart by view id.
 */
package com.chinamobile.hestudy.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.chinamobile.hestudy.R;

/**
 * 取消订阅的界面
 */

public class UnSubscribeDialog extends Dialog {
    private View.OnClickListener mOnClickListener;


    public UnSubscribeDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context);
        mOnClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Title removal has to be requested before setContentView, or the window rejects the
        // feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_unsubcribe_dialog);
        Button btnYes = (Button) findViewById(R.id.btn_select_yes);
        Button btnNo = (Button) findViewById(R.id.btn_select_no);
        // With a null listener, both buttons are left with no click handling.
        if (null != mOnClickListener) {
            btnYes.setOnClickListener(mOnClickListener);
            btnNo.setOnClickListener(mOnClickListener);
        }
    }


    /**
     * Only builds the dialog; the buttons are wired in onCreate, which runs on the first show.
     */
    public static UnSubscribeDialog create(Context context, View.OnClickListener listener) {
        return new UnSubscribeDialog(context, listener);
    }
}
