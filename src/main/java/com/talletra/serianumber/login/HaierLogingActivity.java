/*
 * Shows a login page in a WebView and polls the login state once a second on a Timer thread,
 * turning each poll into a message for a Handler that runs on the main thread. While the state is
 * missing or ends in "-1", a 90-second countdown is shown. Any other state, the countdown reaching
 * zero, or the Back key finishes the activity after broadcasting "haier_login_success" or
 * "haier_login_failure". The timer starts from onCreate, and close cancels it on success, Back and
 * destroy.
 */
package com.talletra.serianumber.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletra.R;
import com.brarimex.AppConstant;
import com.umeng.analytics.MobclickAgent;
import com.yoyo.trdparty.user.login;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HaierLogingActivity extends Activity {

    private TimerTask task;
    private Timer timer;
    private static final int GET_HAIER_LOGIN_INFORMATION = 100;// 判断用户的登录信息是否有问题
    private static final int GET_HAIER_LOGIN_INFORMATION_SUCCESSFU = 101;// 判断用户的登录信息没有问题

    /**
     * Decremented once per "not logged in" message. The first message shows 90 and the 90th shows
     * 1, leaving timeLeft at 0, so the 91st message, about 91 seconds in, ends the activity.
     */
    private int timeLeft = 90;
    /**
     * Written on the Timer thread; if parsing fails, the previous value stays, and the initial
     * null counts as not logged in.
     */
    private String mLoginState;
    private String mLoginPhone;
    private WebView webView;
    private String mUrl;
    private LinearLayout haierlogin;
    private String logstyle;
    private TextView time;
    private String mtime;

    //创建一个Handler对象
    private Handler mHandler = new Handler() {
        // The Handler is created during activity construction on the main thread, so this code may
        // touch views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_HAIER_LOGIN_INFORMATION:
                    // The zero check comes before the decrement, so the value 0 itself is never
                    // displayed.
                    if (timeLeft == 0) {
                        task.cancel();
                        timer.cancel();
                        Intent intent = new Intent();
                        intent.setAction("haier_login_failure");// 登陆失败
                        HaierLogingActivity.this.sendBroadcast(intent);
                        finish();
                    } else {
                        mtime = timeLeft + "S后自动关闭页面";
                        Spannable spannableString = new SpannableString(mtime);
                        // Colours the first two characters red: "90" in "90S后自动关闭页面", but "9S"
                        // once a single digit remains.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        time.setText(spannableString);
                    }
                    timeLeft--;
                    break;
                case GET_HAIER_LOGIN_INFORMATION_SUCCESSFU:
                    // Cancelling first stops further polls; a queued duplicate success message
                    // only cancels again, which has no further effect.
                    close();
                    Intent intent = new Intent();
                    intent.setAction("haier_login_success");// 登陆成功
                    HaierLogingActivity.this.sendBroadcast(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haier_login_layout);
        //从intent中接收启动当前界面时传递过来的登录url
        Intent intent = getIntent();
        if (intent != null) {
            // Without this extra, mUrl stays null when it reaches loadUrl.
            mUrl = intent.getStringExtra(AppConstant.HAIER_LOGIN_URL);
            Log.v("zbj", mUrl + "---海尔登录url");
        }

        // Order matters: views must be found before initData uses webView and before the handler
        // writes to time, so polling starts last.
        init();
    }

    /**
     * 初始化操作
     * 1、初始化界面
     * 2、初始化要呈现的数据
     * 3 开始定时器，检测用户的登录状态
     */
    private void init() {
        intiView();
        initData();
        startTiming();

    }

    private void intiView() {
        webView = (WebView) findViewById(R.id.haier_login_web);
        webView.setVerticalScrollBarEnabled(false);
        time = (TextView) findViewById(R.id.time);
        haierlogin = (LinearLayout) findViewById(R.id.haier_login);
    }

    private void initData() {

        /**
         * 如果访问的页面中有JavaScript，则webview必须设置支持Javascript
         */
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本

        webView.getSettings().setUseWideViewPort(true);
        //设置显示方式，而是以正常模式显示
        webView.getSettings().setLoadWithOverviewMode(true);
        // 增加这句可以自适应,可以调整到合适的比例
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // An alpha of 0 makes the WebView background transparent.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));// 背景色被修改为透明背景
        webView.setWebViewClient(new JieWewViewClient());
        webView.loadUrl(mUrl);
    }

    /**
     * 开始定时更新用户的登陆情况数据的状态
     */
    private void startTiming() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                try {
                    // A JSONException from the phone query comes after the state is assigned, so a
                    // valid state is still used.
                    mLoginState = new JSONObject(login.querylogin(HaierLogingActivity.this)).getString("state");
                    mLoginPhone = new JSONObject(login.queryPhone(HaierLogingActivity.this)).getString("phone");
                    Log.v("wang", mLoginState + "----HaierLogingActivity-querylogin");
                    Log.v("wang", mLoginPhone + "----HaierLogingActivity-queryPhone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing state or one ending in "-1" means "not logged in yet". Any other state
                // is treated as success.
                if (mLoginState == null || mLoginState.endsWith("-1")) {
                    mHandler.sendEmptyMessage(GET_HAIER_LOGIN_INFORMATION);

                } else {
                    mHandler.sendEmptyMessage(GET_HAIER_LOGIN_INFORMATION_SUCCESSFU);
                }
            }
        };
        // The first poll runs after one second and later polls run one second apart, all on the
        // Timer's own background thread.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Only onPageFinished adds behaviour; the other overrides defer to WebViewClient, whose
     * default shouldOverrideUrlLoading returns false, so links load inside this WebView.
     */
    class JieWewViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onLoadResource(WebView view, String url) {

            super.onLoadResource(view, url);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //页面加载完成后再显示登录布局

            haierlogin.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when Back is handled here, which consumes the event; other keys get the
        // default handling.
        boolean flage = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is reported as a failed login, and polling stops before the activity finishes.
            close();
            Intent intent = new Intent();
            intent.setAction("haier_login_failure");// 登陆失败
            HaierLogingActivity.this.sendBroadcast(intent);
            finish();
        } else {
            flage = super.onKeyDown(keyCode, event);
        }

        return flage;
    }

    /**
     * 停止定时器
     */
    private void close() {
        task.cancel();
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume and pause events to the Umeng analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Polling is stopped again here because the activity may be destroyed without passing
        // through success or Back.
        close();
        // Dropping queued messages keeps a late poll result from updating views or broadcasting
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
