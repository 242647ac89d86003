package com.chinamobile.hestudy.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

/**
 * Short notice on the star baby picture (e.g. "成功收藏"), shown for a while and then closed by
 * itself.
 */
public class StarBabyDialog extends Dialog {

    private StarBabyDialog(Context context, String message) {
        super(context, R.style.loading_progress_dialog);
        TextView text = new TextView(context);
        text.setBackgroundResource(R.drawable.bg_star_baby);
        text.setGravity(Gravity.CENTER);
        text.setText(message);
        setContentView(text);
    }

    public static StarBabyDialog create(Context context, String message) {
        return new StarBabyDialog(context, message);
    }

    /** Shows the notice and closes it after millis milliseconds. */
    public void showCycle(int millis) {
        show();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, millis);
    }
}
