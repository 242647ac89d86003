/*
 * Shows an available app update, described by JSON in the "data" Intent extra, and lets the user
 * either download it or go on to MainActivity. onCreate parses the JSON into checkUpdateBean,
 * shows the version and the release notes split on ";", and focuses the download button. Pressing
 * that button starts a background thread that calls DownLoadApk with handler, whose messages 17,
 * 18 and 19 change the button's text and enabled state. When the update is marked mandatory, Back
 * is ignored.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.UpdateMemoAdapter;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.CheckUpdateBean;
import com.chinamobile.hestudy.ui.BlurBehind;
import com.chinamobile.hestudy.utils.DownLoadApk;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;

import java.util.Arrays;

public class UpdateActivity extends BaseActivity {
    private TextView nextstudy;
    private TextView continuestudy;
    private RecyclerView listView;
    private CheckUpdateBean checkUpdateBean;
    private boolean must;
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.nextstudy:
                    // The button is disabled before the thread starts so repeated presses cannot
                    // begin a second download. The handler enables it again only on messages 18
                    // and 19.
                    nextstudy.setText("下载中");
                    nextstudy.setEnabled(false);
                    // These values are read on the main thread into final locals so that the
                    // anonymous thread can capture them.
                    final String channelCode = AppPreference.getString(UpdateActivity.this, "channel_code_key", "");
                    final String strURL = checkUpdateBean.getClientVersionInfo().getUpdateURL();
                    final String newVersion = checkUpdateBean.getClientVersionInfo().getUpdateVersion();
                    final String hash = checkUpdateBean.getClientVersionInfo().getFileHash();
                    new Thread() {
                        @Override
                        public void run() {
                            DownLoadApk.downloadApk(channelCode, strURL, newVersion, getApplicationContext(), handler, hash);
                        }
                    }.start();


                    break;
                case R.id.continuestudy:
                    // CLEAR_TOP removes the screens above an existing MainActivity and passes the
                    // "close" extra to it; this screen then finishes.
                    Intent intent = new Intent(UpdateActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("close",true);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may update views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // downloading, arg1 holds the downloaded size
                case 17:
                    nextstudy.setEnabled(false);
                    // Integer division truncates to whole units: arg1 2500000 gives 2500000 / 1000
                    // / 1000 = 2, shown as "下载中2M".
                    nextstudy.setText("下载中" + msg.arg1 / 1000 / 1000 + "M");

                    break;
                // download finished
                case 18:
                    nextstudy.setText("下载完成");
                    nextstudy.setEnabled(true);
                    break;
                // download failed
                case 19:
                    nextstudy.setText("下载异常，重试");
                    nextstudy.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Highlights the focused button's parent rather than the button itself. Resource 0
            // clears that background when focus leaves.
            View item = (View) view.getParent();
            if (b) {
                item.setBackgroundResource(R.drawable.main_item);
            } else {
                item.setBackgroundResource(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        BlurBehind.getInstance().withAlpha(255).setBackground(this);
        nextstudy = (TextView) findViewById(R.id.nextstudy);
        continuestudy = (TextView) findViewById(R.id.continuestudy);
        listView = (RecyclerView) findViewById(R.id.update_memo);
        listView.setLayoutManager(new LinearLayoutManager(this));
        String data = getIntent().getStringExtra("data");
        checkUpdateBean = GetJsonToJavaBean.getInstance().transition(data, CheckUpdateBean.class);
        TextView version = (TextView) findViewById(R.id.update_version);
        version.setText(getVersionName(checkUpdateBean.getClientVersionInfo().getUpdateVersion()));
        // Only the exact string "1" makes the update mandatory; any other value, including null,
        // leaves must false.
        must = "1".equals(checkUpdateBean.getClientVersionInfo().getMustUpdate());
        // Each ";"-separated piece of the update message becomes one row of the notes list.
        listView.setAdapter(new UpdateMemoAdapter(this, Arrays.asList(checkUpdateBean.getClientVersionInfo().getUpdateMessage().split(";"))));

        nextstudy.setOnClickListener(onClickListener);
        continuestudy.setOnClickListener(onClickListener);
        nextstudy.setOnFocusChangeListener(onFocusChangeListener);
        continuestudy.setOnFocusChangeListener(onFocusChangeListener);
        nextstudy.requestFocus();

    }

    private String getVersionName(String version) {
        // part after the first "_", without its leading character
        String v = version.split("_")[1].substring(1);
        return "版本号：" + v;
    }

    @Override
    public void onBackPressed() {
        // While must is true, Back does nothing, so the user can only leave through the download
        // or continue buttons.
        if (!must) {
            super.onBackPressed();
        }
    }
}
