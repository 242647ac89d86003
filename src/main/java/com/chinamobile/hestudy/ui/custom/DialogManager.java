/*
 * Transparent, untitled dialog around a layout supplied by the caller, made through one of two
 * factories. createSingleDialog leaves the layout's buttons unwired. createSelectedDialog gives
 * the yes and no buttons the same click listener, which tells them apart by view id, and focuses
 * one of them. showCycle shows the dialog and closes it after a delay.
 */
package com.chinamobile.hestudy.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.chinamobile.hestudy.R;

/*
* 定制化自定义弹框*/
public class DialogManager extends Dialog {

    //视图布局
    private int layoutID;

    private View.OnClickListener onClickListener;
    private boolean btnPositive;


    private DialogManager(@NonNull Context context, int layoutID) {
        super(context);
        this.layoutID = layoutID;
        this.onClickListener = null;

    }

    private DialogManager(@NonNull Context context, int layoutID, View.OnClickListener onClickListener, boolean btnPositive) {
        super(context);
        this.layoutID = layoutID;
        this.onClickListener = onClickListener;
        this.btnPositive = btnPositive;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutID);

        Button btnYes = (Button) findViewById(R.id.btn_select_yes);
        Button btnNo = (Button) findViewById(R.id.btn_select_no);
        // Without a listener the buttons are not touched, so a single dialog's layout need not
        // contain them. With a listener, the layout must hold both btn_select_yes and
        // btn_select_no.
        if (onClickListener != null) {
            btnYes.setOnClickListener(onClickListener);
            btnNo.setOnClickListener(onClickListener);
            if (btnPositive) {
                btnYes.requestFocus();
            } else {
                btnNo.requestFocus();
            }
        }

    }

    public static DialogManager createSingleDialog(Context context, int layoutID) {
        return new DialogManager(context, layoutID);
    }

    public static DialogManager createSelectedDialog(Context context, int layoutID, View.OnClickListener onClickListener, boolean btnPositive) {
        return new DialogManager(context, layoutID, onClickListener, btnPositive);
    }

    /**
     * The delay runs on a Handler bound to the calling thread's looper. For example,
     * showCycle(3000) dismisses the dialog three seconds after showing it.
     */
    public void showCycle(int millis) {//显示后经过 millis 毫秒自动关闭
        show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, millis);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
