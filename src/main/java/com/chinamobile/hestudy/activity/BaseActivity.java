/*
 * Base class for plain activities: each instance registers with UActivityManager on create and
 * unregisters on destroy, reports resume and pause to the analytics agent, and plays the zoom
 * transition on startActivity and finish. Subclasses with a title bar call initBaseActivity after
 * setting their layout; it looks up the title, clock and network views and starts a Timer that,
 * every second on the UI thread, writes the HH:mm time and picks a network icon. onDestroy cancels
 * the timer and clears the cached views and network objects.
 */
package com.chinamobile.hestudy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.utils.UActivityManager;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity基类
 */
public class BaseActivity extends Activity {
    private TextView mTitleTextView;
    private TextView mTimeTextView;
    private ConnectivityManager connectivityManager;
    private ImageView mNetwork;
    private NetworkInfo networkInfo;
    private NetworkInfo wifiNetworkInfo;
    /**
     * True from onResume until finish is called; protected so subclasses can read whether this
     * screen is still active.
     */
    protected boolean mIsSceneEffective = false;
    /**
     * Created only by initBaseActivity and null otherwise, so onDestroy checks before cancelling.
     */
    Timer mTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        mIsSceneEffective = true;
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTitleTextView = null;
        mTimeTextView = null;
        connectivityManager = null;
        mNetwork = null;
        networkInfo = null;
        wifiNetworkInfo = null;
        UActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Only this one-argument overload applies the zoom transition; overridePendingTransition
        // must follow the start call to affect it.
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_zoom_in,
                R.anim.activity_zoom_out);
    }

    @Override
    public void finish() {
        super.finish();
        mIsSceneEffective = false;
        overridePendingTransition(R.anim.activity_zoom_in,
                R.anim.activity_zoom_out);
    }

    /**
     * Must be called after the subclass sets a layout containing title_network, title_title and
     * title_time; setBaseTitle and isNetworkConnected rely on the fields it sets.
     */
    public void initBaseActivity() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetwork = (ImageView) findViewById(R.id.title_network);
        mTitleTextView = (TextView) findViewById(R.id.title_title);
        mTimeTextView = (TextView) findViewById(R.id.title_time);
        initTimeTimer();
        // Called once directly so the clock and icon are filled in during this call, before the
        // timer's first tick is posted back to the UI thread.
        updteTitleTime();
    }

    public void setBaseTitle(String text) {
        mTitleTextView.setText(text);
    }

    private void initTimeTimer() {
        mTimer = new Timer();
        TimerTask mTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updteTitleTime();
                    }

                });
            }
        };
        // First run immediately, then every 1000 ms, so a minute change appears within about a
        // second.
        mTimer.schedule(mTask, 0, 1000);
    }

    private void updteTitleTime() {
        // Skips the update when the clock view is missing, and also makes a tick already queued on
        // the UI thread harmless after onDestroy has nulled the field.
        if (mTimeTextView != null) {
            DateFormat df = new SimpleDateFormat("HH:mm");//格式化对象
            String date = df.format(new Date());//获取当前时间 
            mTimeTextView.setText("" + date + "");
            // 判断网络
            isNetworkConnected();

        }
    }

    public void isNetworkConnected() {
        networkInfo = connectivityManager.getActiveNetworkInfo();
        wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Icon rules: no available active network gives the none icon; a connected Wi-Fi with a
        // MAC address gives the strong icon above -70 dBm and the weak one otherwise, so -65 is
        // strong and -70 is weak; any other available network, or Wi-Fi without a MAC address,
        // gives the wired icon.
        if (networkInfo != null && networkInfo.isAvailable()) {
            // 无WiFi模块的设备上 wifiNetworkInfo 为 null
            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                WifiManager wifi_service = (WifiManager) getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo = wifi_service.getConnectionInfo();
                if (wifiInfo.getMacAddress() != null) {
                    if ((wifiInfo.getRssi()) > -70) {
                        mNetwork.setBackgroundResource(R.drawable.wifi);
                    } else {
                        mNetwork.setBackgroundResource(R.drawable.wifi_weak);
                    }
                } else
                    mNetwork.setBackgroundResource(R.drawable.wifi_wired);
            } else {

                mNetwork.setBackgroundResource(R.drawable.wifi_wired);
            }
        } else {
            mNetwork.setBackgroundResource(R.drawable.wifi_none);
        }
    }
}
