package com.chinamobile.hestudy.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.chinamobile.hestudy.R;

/**
 * Shown by TimeControlView when playback falls outside the time the parents allowed. Setting opens
 * the arithmetic check in setting mode, which leads to the parental settings; once they allow the
 * time, TimeControlView closes this dialog and playback goes on. Exit and Back leave the page.
 */
public class ParentalControlDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    /**
     * Private: instances come only from create().
     */
    private ParentalControlDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static ParentalControlDialog create(Activity activity) {
        return new ParentalControlDialog(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_parental_control);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.parental_setting).setOnClickListener(this);
        findViewById(R.id.parental_exit).setOnClickListener(this);
        findViewById(R.id.parental_setting).requestFocus();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.parental_setting) {
            CalculateDialog.create(activity).ParentalControlSetting();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
        activity.finish();
    }
}
