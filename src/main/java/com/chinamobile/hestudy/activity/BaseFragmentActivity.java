/*
 * Base class for fragment activities that registers each instance with UActivityManager for its
 * lifetime, hides the window title, and tracks whether the screen is active between onResume and
 * finish.
 */
package com.chinamobile.hestudy.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.chinamobile.hestudy.utils.UActivityManager;

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected boolean mIsSceneEffective = false;
    private boolean mIsUserGestureHelper = false;

    @Override
    protected void onCreate(Bundle savedactivityState) {
        super.onCreate(savedactivityState);
        UActivityManager.getInstance().addActivity(this);
        // Runs after super.onCreate but before any setContentView in a subclass, which the
        // platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    /**
     * activity打开状态下，是否启动手势操作
     */
    protected void enableGestureHelp() {
        mIsUserGestureHelper = true;
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsSceneEffective = true;

    }

    @Override
    public void finish() {
        super.finish();
        mIsSceneEffective = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UActivityManager.getInstance().removeActivity(this);
    }

}
