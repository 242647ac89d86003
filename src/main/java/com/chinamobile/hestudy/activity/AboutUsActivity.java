/*
 * Shows the about screen: the version label and a user ID line are filled in on create, then an
 * update check is posted to a checkUpdate endpoint through the presenter held by PresenterHolder,
 * with this activity as the IView that receives the answer. onSuccess routes the FLAG_UPDATE reply
 * to fetUpdateSuccess, which compares the server's update version with the local one and sets
 * mNeedUpdateVersion, the update label and the red dot. The update button reads that flag: until a
 * newer version has been reported it only shows a toast, otherwise it either broadcasts the
 * download URL or opens UpdateActivity with the raw reply. The presenter is removed from the
 * holder in onDestroy.
 */
package com.chinamobile.hestudy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.CheckUpdateBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.BlurBehind;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.OnBlurCompleteListener;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.HttpHeaderUtil;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.StringTools;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;
import com.shcmcc.tools.GetSysInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：关于我们
 */
public class AboutUsActivity extends BaseActivity implements IView {

    private Context mContext;

    /**
     * Request flag handed to fetchData and expected back as the first param of onSuccess and
     * onFailure; also reused as a Handler message code.
     */
    private static final int FLAG_UPDATE = 1;
    private static final int FLAG_UPDATE_FAIL = 2;

    /**
     * Download URL from the last reply that reported a newer version; read only by
     * updateVersionByZJJK.
     */
    private String strURL;
    /**
     * Stays false until fetUpdateSuccess finds a newer version, so clicks made before the reply
     * arrives show the up-to-date toast.
     */
    private boolean mNeedUpdateVersion = false;

    private TextView mUpdateText;
    private TextView mNoUpdateText;
    private TextView mNickName;
    private TextView mVersionInfo;
    private ImageButton mBtn_update;
    private ImageView mRedDot;
    private String mClientAgent;
    private String mChannelCode;
    private LoadingDialog mLoadingDialog;
    /**
     * Raw JSON of the last successful check reply, sent to UpdateActivity as the "data" extra.
     */
    private String updateData;
    private String updateVersion;

    /**
     * Receives FLAG_UPDATE after fetUpdateSuccess has applied a result and FLAG_UPDATE_FAIL from
     * onFailure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_UPDATE:
                    break;
                case FLAG_UPDATE_FAIL:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity_layout);
        mContext = this;

        // initView must run first, since initData writes into the views it looks up and initEvent
        // attaches listeners to the button.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mVersionInfo = (TextView) findViewById(R.id.tv_version);
        mNickName = (TextView) findViewById(R.id.tv_nickname);
        mUpdateText = (TextView) findViewById(R.id.tv_need_update);
        mNoUpdateText = (TextView) findViewById(R.id.tv_no_update);
        mRedDot = (ImageView) findViewById(R.id.img_red_dot);
        mBtn_update = (ImageButton) findViewById(R.id.btn_update);
    }

    private void initData() {

        mChannelCode = AppPreference.getString(mContext,
                "channel_code_key", "");
        // The same composite string is used both as the label text and as the local side of the
        // version comparison in fetUpdateSuccess.
        mClientAgent = getVersionNum(mContext);

        String ver = getVersionNum(mContext);
        mVersionInfo.setText(getString(R.string.version_new, ver));

        String nickName = AppPreference.getString(mContext,
                "nickname");
        GetSysInfo sysinfo = GetSysInfo.getInstance("10086", "",
                mContext);
        // The ID line picks one source in order: for one channel code, the account identity from
        // GetSysInfo; otherwise a stored nickname; otherwise the stored yk_id; and if that is
        // empty too, a fixed ID string.
        if (AppPreference.getString(getApplicationContext(),
                "channel_code_key", "").equals(
                "J0140014")) {
            mNickName.setText("咪咕学堂ID： "
                    + sysinfo.getEpgAccountIdentity());
        } else if (StringTools.isNotEmpty(nickName)) {
            mNickName.setText("咪咕学堂ID： " + nickName);
        } else {
            if (StringTools.isEmpty(AppPreference.getString(mContext,
                    "yk_id", ""))) {
                mNickName.setText("咪咕学堂ID： "
                        + "AAAABBBBCCCCDDDDEEEEFFFFGGGGHHHH");
            } else {
                mNickName.setText("咪咕学堂ID： "
                        + AppPreference.getString(mContext,
                        "yk_id", ""));
            }
        }
        // Started last, after the version label is set; the reply arrives later through onSuccess
        // or onFailure.
        updateVersionByInterface();
    }

    private void initEvent() {
        // 版本更新
        mBtn_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNeedUpdateVersion) {
                    // For one channel code the download is handed off by broadcast; every other
                    // channel opens UpdateActivity, and only when a reply body has been stored.
                    if (mChannelCode.equals("J0140001")) {
                        updateVersionByZJJK();
                    } else {
                        if (!TextUtils.isEmpty(updateData)) {
                            // The blur of the current screen runs first and UpdateActivity is
                            // started only from its completion callback, with no transition
                            // animation and request code 200.
                            BlurBehind.getInstance().execute(AboutUsActivity.this, new OnBlurCompleteListener() {
                                @Override
                                public void onBlurComplete() {
                                    AboutUsActivity.this.startActivityForResult(new Intent(AboutUsActivity.this, UpdateActivity.class)
                                                    .putExtra("data", updateData)
                                                    .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION),
                                            200);
                                }
                            });
                        }
                    }
                } else {
                    ToastUtil.showToast(mContext, "您已是最新版本");
                }
            }
        });

        mBtn_update.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.main_item);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateVersionByZJJK() {
        // Broadcasts the package name and the stored download URL; FLAG_INCLUDE_STOPPED_PACKAGES
        // lets receivers in packages in the stopped state receive it too.
        Intent intent = new Intent("com.huawei.dsm.action.UPDATE_APP_ACTIVITY");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("packageName", getApplicationContext().getPackageName());
        intent.putExtra("downloadUrl", strURL);
        sendBroadcast(intent);
    }

    /**
     * 接口获取版本更新信息
     */
    private void updateVersionByInterface() {
        try {
            // The request body comes from getMainUpdateJson with an empty version string;
            // FLAG_UPDATE tags the call so the result is routed back through onSuccess or
            // onFailure.
            PresenterHolder.getInstance()
                    .createPresenter(this)
                    .fetchData("http://m.studyapp.example/client/interface/checkUpdate",
                            getMainUpdateJson(""), FLAG_UPDATE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fetUpdateSuccess(String data) {
        // updateData is stored even when no update is found or parsing yields null, so the
        // button's non-empty check depends only on a reply having arrived.
        updateData = data;
        CheckUpdateBean bean = GetJsonToJavaBean.getInstance().transition(data, CheckUpdateBean.class);
        // A newer version needs both a parsed bean and client version info, and the server number
        // must be strictly greater than the local one; e.g. 124 against 123 shows the update label
        // and red dot, while equal numbers take the else branch.
        if (bean != null
                && bean.getClientVersionInfo() != null
                && getVersionName(bean.getClientVersionInfo().getUpdateVersion()) >
                getVersionName(mClientAgent)) {
            mNeedUpdateVersion = true;
            mNoUpdateText.setVisibility(View.INVISIBLE);
            mUpdateText.setVisibility(View.VISIBLE);
            mRedDot.setVisibility(View.VISIBLE);
            strURL = bean.getClientVersionInfo().getUpdateURL();
            updateVersion = bean.getClientVersionInfo().getUpdateVersion();
            LogUtil.e("dev", "UpdateAPK---渠道号==" + mChannelCode
                    + ";  当前版本信息==" + mClientAgent
                    + ";  新版apk下载地址==" + strURL
                    + ";  客户端升级版本号==" + updateVersion);
        } else {
            mNeedUpdateVersion = false;
            mNoUpdateText.setVisibility(View.VISIBLE);
            mUpdateText.setVisibility(View.INVISIBLE);
            mRedDot.setVisibility(View.INVISIBLE);
        }
        mHandler.sendEmptyMessage(FLAG_UPDATE);
    }

    private JSONObject getMainUpdateJson(String clientAgent) {
        // Builds {"currentVersion": clientAgent}; a JSONException is only logged, so the object
        // may be returned without the key.
        JSONObject json = new JSONObject();
        try {
            json.put("currentVersion", clientAgent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /***
     * 获取版本号：版本名_渠道号_渠道版本
     **/
    private String getVersionNum(Context context) {
        // Appends the app version name directly to version_head, then the stored channel code and
        // channel version with underscores, e.g. head + "2.1" + "_" + code + "_" + channelVersion.
        String channelCode = AppPreference.getString(context,
                "channel_code_key");
        return context.getString(R.string.version_head) + Utils.getAppVersionName(context) + "_" + channelCode + "_" + AppPreference.getString(context, "channel_version_key");
    }

    private int getVersionName(String Version) {
        // Turns a version string into an int by taking the second underscore-separated field,
        // dropping its first character and removing dots: "x_V1.2.3_y" gives "V1.2.3", then
        // "1.2.3", then 123. A string without an underscore throws ArrayIndexOutOfBoundsException,
        // and leftover non-digits throw NumberFormatException.
        LogUtil.d("version", "version="+Version);
        String s = Version.split("_")[1]
                .substring(1).replace(".", "");
        LogUtil.d("version", "version="+s);
        return Integer.parseInt(s);
    }

    @Override
    public void onSuccess(String data, int... params) {
        // Dispatches on the first param, which carries the flag given to fetchData; other flags
        // are ignored.
        switch (params[0]) {
            case FLAG_UPDATE:
                fetUpdateSuccess(data);
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(int... params) {
        switch (params[0]) {
            case FLAG_UPDATE:
                // A failed check leaves mNeedUpdateVersion false and the labels untouched, then
                // tells the user to retry later.
                mHandler.sendEmptyMessage(FLAG_UPDATE_FAIL);
                ToastUtil.showToast(mContext, "检测更新失败,请稍后再试");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("dev=about us activity", "onDestroy");
        // Pairs with createPresenter(this) in updateVersionByInterface by removing this view from
        // the shared holder.
        PresenterHolder.getInstance().remove(this);
    }
}
