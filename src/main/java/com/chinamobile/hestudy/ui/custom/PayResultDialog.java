/*
 * Full-screen dialog that shows one of three payment outcomes over the host activity: a success
 * screen, an exit confirmation or a non-mobile-user notice. Each outcome has its own method, which
 * swaps in its own layout. Every path ends by finishing the host activity, and the result reaches
 * the rest of the app as an app_pay_success or app_pay_fail broadcast.
 */
package com.chinamobile.hestudy.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

/**
 * 支付的dialog
 */
public class PayResultDialog extends Dialog {

    /**
     * Host activity; broadcasts are sent through it, and it is finished when the dialog flow ends.
     */
    private Activity activity;

    /**
     * thmem is the theme resource id passed on to Dialog.
     */
    public PayResultDialog(Activity context,
                           int thmem) {
        super(context, thmem);
        this.activity = context;
    }

    /**
     * Call before show(); with baoyue true the title reads as a subscription to mOrderName,
     * otherwise it shows only the name, and a null name prints as null.
     */
    public void paySuccess(String mOrderName, boolean baoyue) {
        setContentView(R.layout.view_pay_result);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.rlPayResult).setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.tvSTitle);
        TextView tvHit = (TextView) findViewById(R.id.tvSHit);
        if (baoyue) {
            tvTitle.setText("你已订购 " + mOrderName);
            tvHit.setText("会员特权，唯我独享，赶紧体验去吧!");
        } else {
            tvTitle.setText("" + mOrderName);
            tvHit.setText("已成功收入囊中！");
        }

        findViewById(R.id.rlExitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The success broadcast and finish run on any dismiss, including the exit button and the
        // back key, and this listener stays registered for every later dismiss of this dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sendPaySuccess();
                activity.finish();
            }
        });

    }

    //弹出退出确认框
    public void initExitView() {
        setContentView(R.layout.view_pay_exit_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((RelativeLayout) findViewById(R.id.rlPayResult)).setVisibility(View.VISIBLE);
        findViewById(R.id.btnExitNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Choosing to leave is reported as a payment failure before the activity closes.
                activity.sendBroadcast(new Intent().setAction("app_pay_fail"));
                activity.finish();
            }
        });
    }

    //发送订购广播
    private void sendPaySuccess() {
        activity.sendBroadcast(new Intent().setAction("app_pay_success"));
    }


    public void isUnMobile() {
        setContentView(R.layout.view_pay_unmobile);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.rlExitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other screens, the dialog is not dismissed here; the activity is
                // finished straight after the failure broadcast.
                activity.sendBroadcast(new Intent().setAction("app_pay_fail"));
                activity.finish();
            }
        });
    }

}
