/*
 * Shows a launch image for a few seconds, then checks for an update, hides the image and, if the
 * intent carried a param, opens that web page target. The image is a downloaded file when one
 * exists, shown for 5 s, or else the bundled drawable for 3 s. showPicture must run before the
 * delayed task is posted, because it sets the delay. While the image is showing, the center key
 * opens the stored launch link and back dismisses the image; after that, back opens a logout
 * dialog. initView also starts the payment SDK, stores the device id and refreshes the login.
 */
package com.chinamobile.hestudy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.App;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.account.LoginUtil;
import com.chinamobile.hestudy.contract.LaunchContract;
import com.chinamobile.hestudy.presenter.LaunchPresenter;
import com.chinamobile.hestudy.ui.custom.LogoutDialog;
import com.chinamobile.hestudy.utils.FileUtils;
import com.chinamobile.hestudy.utils.Logger;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.cyvevo.library.OuterPay;

import java.io.File;

public class LaunchActivity extends BaseActivity implements LaunchContract.View {
    private ImageView picture;
    /**
     * Set by showPicture and read once, when the delayed task is posted.
     */
    private int LAUNCH_TIME = 3000;
    /**
     * True until the delay ends or back is pressed. It decides whether dispatchKeyEvent intercepts
     * keys.
     */
    boolean isLaunching = true;

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_launch);
        String param = getIntent().getStringExtra("param");
        picture = (ImageView) findViewById(R.id.launch_picture);
        showPicture();
        LaunchPresenter presenter = new LaunchPresenter(this);
        presenter.setView(this);
        Handler handler = new Handler();
        // Runs once after LAUNCH_TIME milliseconds; it clears isLaunching so later keys reach
        // normal dispatch.
        handler.postDelayed(() -> {
            isLaunching = false;
            presenter.checkUpdate(); //检查版本更新
            picture.setVisibility(View.GONE); //延迟消息处理完成后去除启动界面;
            if (!TextUtils.isEmpty(param)) {   //处理网页跳过来的情况
                dispatchWebPages(param);
            }
        }, LAUNCH_TIME);
        // Catches Throwable, so any failure of the SDK start, errors included, is only logged and
        // launch continues.
        try {
            //初始化咪咕支付sdk
            OuterPay.initSDK(this);
        } catch (Throwable e) {
            Logger.e("migu sdk init exception");
        }

        try {
            UtilsPlus.saveToProvider(null, Utils.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginUtil.INSTANCE.refresh(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isKeyEventHandled;
        // While launching, only key-down events are intercepted and super is never called. The
        // result is isLaunching after the switch, so back returns false and every other key
        // returns true.
        if(isLaunching && event.getAction() == KeyEvent.ACTION_DOWN){
            switch(event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    String param = PreferenceUtils.get("launch_url");
                    System.out.println(param);
                    if (!TextUtils.isEmpty(param)) {   //确认键打开启动图对应的链接
                        dispatchWebPages(PreferenceUtils.get("launch_url"));
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    isLaunching = false;
                    picture.setVisibility(View.GONE);
                    break;

            }
            isKeyEventHandled = isLaunching;
        } else {
            isKeyEventHandled = super.dispatchKeyEvent(event);
        }
        return isKeyEventHandled;
    }

    /**
     * 显示启动图片
     */
    @Override
    public void showPicture() {
        String pathName =  PreferenceUtils.get("launch_pic");
        FileUtils fileUtil = new FileUtils();
        String launchPath = fileUtil.getLaunchPath();
        // Uses the downloaded image only when both its stored name and the file on disk exist.
        if(!TextUtils.isEmpty(pathName) && fileUtil.isExist(launchPath, pathName)) {
            Glide.with(this).load(new File(launchPath,pathName)).into(picture);
            LAUNCH_TIME = 5000;
        } else {
            picture.setImageResource(R.drawable.launch);
            LAUNCH_TIME = 3000;
        }
    }


    @Override
    public void loadFailure() {
        showMessage("数据加载失败");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyEventHandled;
        // Back opens a logout dialog instead of finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogoutDialog logoutDialog = LogoutDialog.create(this);
            logoutDialog.show();
            isKeyEventHandled = true;
        } else {
            isKeyEventHandled = super.onKeyDown(keyCode, event);
        }
        return isKeyEventHandled;
    }

    /**
     * 需要热修复重置时结束进程
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(App.HOTFIX_RESET) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * 强制升级时关闭, 否则处理外部传入的跳转参数
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i("onNewIntent");
        boolean mandatoryUpgrade = intent.getBooleanExtra("mandatory_upgrade", false);
        if(mandatoryUpgrade) {
            finish();
        } else {
            String param = intent.getStringExtra("param");
            dispatchWebPages(param);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag that JukeboxActivity.onResume checks before fetching time settings.
        PreferenceUtils.putBoolean("starBaby", false);
    }

}
