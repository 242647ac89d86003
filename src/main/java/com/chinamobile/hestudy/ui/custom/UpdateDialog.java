/*
 * Offers the user an app update described by an UpdateInfo. onCreate fills the version label and a
 * list of release notes. The update button starts a download through UtilsPlus, and that
 * download's progress, success and failure callbacks rewrite the button's text. When mustUpdate is
 * "1", back does not close the dialog, and declining sends the user to LaunchActivity with a
 * mandatory_upgrade flag.
 */
package com.chinamobile.hestudy.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.result.UpdateInfo;
import com.chinamobile.hestudy.ui.activity.LaunchActivity;
import com.chinamobile.hestudy.ui.adapter.UpdateMemoAdapter;
import com.chinamobile.hestudy.utils.DownloadListener;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.Arrays;

public class UpdateDialog extends Dialog {
    private Activity activity;
    private UpdateInfo data;
    private TextView update;
    /**
     * True for a forced update; it is set in onCreate, so it stays false until the dialog is first
     * shown.
     */
    private boolean must;

    private UpdateDialog(Activity activity, UpdateInfo info) {
        super(activity);
        this.activity = activity;
        this.data = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        update = (TextView) findViewById(R.id.tv_update_now);
        TextView updataNo = (TextView) findViewById(R.id.tv_update_no);
        RecyclerView listView = (RecyclerView) findViewById(R.id.update_info);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        TextView version = (TextView) findViewById(R.id.update_version);
        version.setText(getVersionName(data.info.updateVersion));
        must = "1".equals(data.info.mustUpdate) ? true : false;
        // Release notes arrive as one string separated by semicolons, and each part becomes one
        // row.
        listView.setAdapter(new UpdateMemoAdapter(activity,
                Arrays.asList(data.info.updateMessage.split(";"))));
        update.setOnClickListener(onClickListener);
        updataNo.setOnClickListener(onClickListener);
        update.requestFocus();
    }

    /**
     * Takes the segment after the first underscore and drops its first character, e.g. app_v2.1
     * becomes 版本号：2.1; a value with no underscore throws ArrayIndexOutOfBoundsException.
     */
    private String getVersionName(String Version) {
        return "版本号：" + Version.split("_")[1].substring(1);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_update_no:
                    dismiss();
                    //强制更新时回到启动页
                    if (must) {
                        Intent intent = new Intent(activity, LaunchActivity.class);
                        // CLEAR_TOP returns to an existing LaunchActivity in the task and finishes
                        // the activities above it, instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("mandatory_upgrade", must);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.tv_update_now:
                    update.setText("下载中...");
                    // Disabling the button blocks a second download while one runs; success and
                    // failure both enable it again.
                    update.setEnabled(false);
                    UtilsPlus.updateApp(data, listener);
                    break;
            }
        }
    };
    /**
     * runOnUiThread lets these callbacks touch the button whichever thread UtilsPlus calls them
     * on.
     */
    private DownloadListener listener = new DownloadListener() {

        @Override
        public void downloading(final long size, long totalSize) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Integer division floors to whole megabytes, e.g. 5,767,168 bytes shows 5M.
                    update.setText("下载中" + size / 1024 / 1024 + "M");
                }
            });
        }

        @Override
        public void downloadSuccess(final String path) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update.setText("下载完成");
                    update.setEnabled(true);
                    // Installation starts from the downloaded file's path once the label reads
                    // complete.
                    UtilsPlus.installApp(path);
                }
            });
        }

        @Override
        public void downloadFailure(int errorCode) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update.setText("下载异常，重试");
                    update.setEnabled(true);
                }
            });
        }
    };

    public static UpdateDialog create(Activity activity, UpdateInfo info) {
        return new UpdateDialog(activity, info);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a forced update, so closing goes through the decline button.
        if (!must) {
            super.onBackPressed();
        }
    }
}
