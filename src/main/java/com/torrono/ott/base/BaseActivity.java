/*
 * Base screen that defers its setup to onResume. Subclasses supply initData, initView and
 * initListener, which run in that order on the first resume after onCreate and again whenever
 * setRefresh(true) is called before a resume. Between onStart and onStop it keeps a HomeWatcher
 * that reports to the empty onHomePressed and onHomeLongPressed hooks, and it builds a new watcher
 * on each start. The static mIsOnExit flag is shared by every instance and makes any resumed
 * screen end the process. showProgress and hideProgress keep at most one progress dialog, which
 * onPause also dismisses.
 */
package com.torrono.ott.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrono.ott.base.common.util.HomeWatcher;

/**
 * Activity基类，调用部分base功能
 */
public abstract class BaseActivity extends FragmentActivity implements HomeWatcher.IOnHomeKeyListener
{
    /**
     * Created in onStart and nulled in onStop, so it is null while the activity is stopped.
     */
    public HomeWatcher mHomeWatcher;

    /**
     * Set in onCreate so the first onResume runs initData, initView and initListener once.
     * setRefresh(true) makes the next onResume run them again.
     */
    public boolean mIsRefresh;// 防止生命周期重复调用

    public static boolean mIsOnExit = false;// 是否退出app

    public Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mIsRefresh = true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Home观察者
        if (mHomeWatcher == null)
        {
            mHomeWatcher = new HomeWatcher(getApplicationContext());
        }
        // The listener is attached again on every start; stopWatch in onStop pairs with this
        // startWatch.
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Because the flag is static, setting it on any screen ends the app the next time any
        // BaseActivity resumes. killProcess normally ends the process before System.exit is
        // reached.
        if (mIsOnExit)
        {
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        if (mIsRefresh)
        {
            // Cleared before the init calls, so an init method that calls setRefresh(true)
            // schedules another run on the next resume instead of having its request overwritten.
            mIsRefresh = false;
            initData();
            initView();
            initListener();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Any open progress dialog is dismissed whenever the screen leaves the foreground.
        hideProgress();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // 取消Home观察者
        if (null != mHomeWatcher)
        {
            mHomeWatcher.stopWatch();
            // Nulled so the next onStart builds a fresh watcher.
            mHomeWatcher = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onHomePressed()
    {

    }

    @Override
    public void onHomeLongPressed()
    {

    }

    /**
     * 电话状态监听
     */
    public void initPhoneListener(PhoneStateListener pl)
    {
        // A null listener is ignored; otherwise only call-state changes are delivered to it.
        if (pl != null)
        {
            TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            tm.listen(pl, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public abstract void initData();

    public abstract void initView();

    public abstract void initListener();

    /**
     * 获取Activity标识
     */
    public abstract String getActivityFlag();

    /**
     * 是否刷新，针对暂停操作
     */
    public void setRefresh(boolean isRefresh)
    {
        // Pass true to run initData, initView and initListener again on the next onResume.
        mIsRefresh = isRefresh;
    }

    private View createDialogProgressView(String msg)
    {
        // Builds a full-size, centred vertical layout with a spinner above one line of text.
        LinearLayout layout = new LinearLayout(this);
        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(vlp);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // parseColor reads #AARRGGBB, so this is black at alpha 0x22 (34 of 255), a light dim over
        // the screen.
        layout.setBackgroundColor(Color.parseColor("#22000000"));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(llp);
        layout.addView(progressBar);
        TextView textView = new TextView(this);
        // llp is the same object the spinner already holds, so this 15-pixel top margin applies to
        // both views.
        llp.topMargin = 15;
        textView.setTextSize(15);
        textView.setLayoutParams(llp);
        layout.addView(textView);
        // A null or empty msg falls back to a fixed default text.
        if (msg == null || "".equals(msg))
        {
            textView.setText("\u8bf7\u7a0d\u5019...");
        }
        else
        {
            textView.setText(msg);
        }
        return layout;
    }

    public void showProgress(String msg, int style)
    {
        // The previous dialog is dismissed first, so mProgressDialog only ever refers to one
        // dialog.
        hideProgress();
        // A zero or negative style picks Theme_Dialog; e.g. showProgress(null, 0) shows the
        // default text in that theme.
        style = (style <= 0 ? android.R.style.Theme_Dialog : style);
        View view = createDialogProgressView(msg);
        mProgressDialog = new Dialog(this, style);
        mProgressDialog.setContentView(view);
        // Back can dismiss it, but mProgressDialog still refers to it until hideProgress runs.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void hideProgress()
    {
        // Does nothing when no dialog is held, so onPause and showProgress can call this at any
        // time.
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
