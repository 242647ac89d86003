/*
 * Shows one web page full screen, with no title bar, in a WebView built in code. JavaScript and
 * DOM storage are turned on, and the page comes from the webUrl extra. The back key ends the
 * activity with an OK result.
 */
package cn.galletix.xjcartoon4migu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 游戏页面：全屏加载 WisdomEdenActivity 传来的 webUrl，返回时通知其回到游戏前的页面
 */
public class WebGameActivity extends Activity {
    WebView mwebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mwebView = new WebView(this);
        mwebView.setFocusable(true);
        mwebView.getSettings().setJavaScriptEnabled(true);
        mwebView.getSettings().setDomStorageEnabled(true);
        mwebView.setWebViewClient(new WebViewClient() {
            // Loading the URL in the same view and returning true keeps link navigation inside
            // this WebView rather than handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setContentView(mwebView);
        mwebView.loadUrl(getIntent().getStringExtra("webUrl"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never walks the page history; it always sets RESULT_OK first and then finishes.
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mwebView.destroy();
    }
}
