/*
 * Confirmation dialog made through create(activity), which keeps the activity. onCreate builds the
 * view and sends both buttons to onClick. onClick closes the dialog first and then finishes the
 * activity only for the yes button, so any other clicked view just closes it.
 */
package com.chinamobile.hestudy.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.chinamobile.hestudy.R;

/**
 * Asks whether to leave the app. Yes closes the dialog and finishes the activity, no only closes
 * the dialog. Focus starts on no.
 */
public class LogoutDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    private LogoutDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static LogoutDialog create(Activity activity) {
        return new LogoutDialog(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // This must come before setContentView; asking for a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_logout_dialog);
        findViewById(R.id.btn_select_yes).setOnClickListener(this);
        findViewById(R.id.btn_select_no).setOnClickListener(this);
        findViewById(R.id.btn_select_no).requestFocus();
    }

    @Override
    public void onClick(View view) {
        // Dismissing before finish removes the dialog window while its activity still exists, so
        // the window is not leaked.
        dismiss();
        if (view.getId() == R.id.btn_select_yes) {
            activity.finish();
        }
    }
}
