package com.chinamobile.hestudy.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;

/**
 * Loading dialog over the whole screen, with the animated loading picture in the middle. Back
 * cancels it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.loading_progress_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // loading_gif is a GIF, which Glide plays.
        Glide.with(getContext()).load(R.drawable.loading_gif).into((ImageView) findViewById(R.id.loadingTV));
    }
}
