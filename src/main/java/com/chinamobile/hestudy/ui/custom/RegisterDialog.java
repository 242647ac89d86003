/*
 * Dialog whose title and drawable are given to create and kept in fields until onCreate. onCreate
 * runs when the dialog is first shown, sets the layout and only then writes both values into its
 * views, since those views exist only after setContentView.
 */
package com.chinamobile.hestudy.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

/**
 * Tells how to register or to find a lost password: the title over the picture that explains it.
 * Back closes it.
 */
public class RegisterDialog extends Dialog {
    private String title;
    /**
     * Drawable resource id, put on register_image as the picture.
     */
    private int picture;

    private RegisterDialog(Activity activity, String title, @DrawableRes int picture) {
        super(activity);
        this.title = title;
        this.picture = picture;
    }

    public static RegisterDialog create(Activity activity, String title, @DrawableRes int picture) {
        return new RegisterDialog(activity, title, picture);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The no-title request has to come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_register_dialog);
        ((TextView) findViewById(R.id.register_title)).setText(title);
        ((ImageView) findViewById(R.id.register_image)).setImageResource(picture);
    }
}
