/*
 * Full-screen loading dialog that plays a frame animation from its layout's image background and
 * can finish its host activity on Back. The constructors taking an ImageView cast the context to
 * DetailActivity or GradeDetailActivity and set finishTarget to 111, 222 or 333 to pick which
 * activity to finish; the other two leave it 0, so Back only cancels. Touching outside cancels
 * without finishing anything.
 */
package com.chinamobile.hestudy.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.DetailActivity;
import com.chinamobile.hestudy.activity.GradeDetailActivity;

public class LoadingDialog extends ProgressDialog {

    private AnimationDrawable mAnimation;
    private ImageView mImageView;
    private DetailActivity detailActivity;
    private int finishTarget;
    private GradeDetailActivity gradeDetailActivity;
    private DetailActivity detailActivityNew;
    public LoadingDialog(Context context, int theme) {
        super(context,
                R.style.loading_progress_dialog);
        setCanceledOnTouchOutside(true);
    }

    public LoadingDialog(Context context) {
        super(context,
                R.style.loading_progress_dialog);
        setCanceledOnTouchOutside(true);
    }
    public LoadingDialog(Context context, ImageView imageView) {
        super(context,
                R.style.loading_progress_dialog);
        setCanceledOnTouchOutside(true);
        // context must be a DetailActivity here, or the cast throws ClassCastException.
        detailActivity = (DetailActivity)context;
        finishTarget = 111;
    }
    public LoadingDialog(Context context, ImageView imageView,int index) {
        super(context,
                R.style.loading_progress_dialog);
        setCanceledOnTouchOutside(true);
        // context must be a GradeDetailActivity here.
        gradeDetailActivity = (GradeDetailActivity)context;
        finishTarget = 222;
    }
    public LoadingDialog(Context context, ImageView imageView,int index,int age) {
        super(context,
                R.style.loading_progress_dialog);
        setCanceledOnTouchOutside(true);
        detailActivityNew = (DetailActivity)context;
        finishTarget = 333;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the theme's window background before applying loading_bg, and the window is then
        // sized to fill the screen.
        getWindow().setBackgroundDrawable(null);
        getWindow().setBackgroundDrawableResource(R.drawable.loading_bg);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // initView must run first because initData reads mImageView.
        initView();
        initData();

    }

    private void initData() {
        // The loadingTV background must be an AnimationDrawable, or this cast fails.
        mAnimation = (AnimationDrawable) mImageView.getBackground();
        // Starting is posted to the view's queue because a frame animation started during
        // onCreate, before the window is attached, may not run.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                mAnimation.start();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.loading_dialog);
        mImageView = (ImageView) findViewById(R.id.loadingTV);
    }

    protected void onStop() {
        super.onStop();
        // Stops the frame animation when the dialog stops so it does not keep cycling.
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
        }
    };


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back arrives as both a down and an up event. Resetting finishTarget to 0 makes sure the
        // recorded activity is finished only once. The event still goes on to the superclass.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            cancel();
            if(finishTarget == 111){
                detailActivity.finish();
            }else if(finishTarget == 222){
                gradeDetailActivity.finish();
            }else if(finishTarget == 333){
                detailActivityNew.finish();
            }
            finishTarget = 0;
        }
        return super.dispatchKeyEvent(event);
    }
}
