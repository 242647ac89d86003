/*
 * Builds the "my study" screen: an account row, a VIP row with a badge, and cards that open the
 * play history, favorites, study bill and about screens. onCreate sets up the views, click
 * handlers and a logout confirmation dialog, and onResume reloads the account header from
 * AppPreference and the newest history and favorite titles from DBHelper. Tapping the account row
 * while logged out starts a channel login with this activity as the callback. The login reply
 * saves the user, refreshes the header and asks the presenter for month subscriptions, and that
 * reply toggles the VIP badge. The datadotting extra from the launching intent is passed to every
 * screen this one opens, with "-mysd" appended, and is added as is to the subscription request
 * URL.
 */
package com.chinamobile.hestudy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talletra.serianumber.ChannelInit;
import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.MonthSubscribeBean;
import com.chinamobile.hestudy.bean.MonthSubscribeListBean;
import com.chinamobile.hestudy.bean.UserLoginBean;
import com.chinamobile.hestudy.db.MyCollect;
import com.chinamobile.hestudy.db.PlayHistory;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.BlurBehind;
import com.chinamobile.hestudy.ui.CheckDialog;
import com.chinamobile.hestudy.ui.FirstLevelFragmentItemLayout;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.MyStudyCardView;
import com.chinamobile.hestudy.ui.OnBlurCompleteListener;
import com.chinamobile.hestudy.utils.DBHelper;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.talletra.serianumber.ChannelPay;
import com.chinamobile.hestudy.utils.HttpRequest;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.StringTools;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles three kinds of callback: View.OnClickListener for the cards, IView for presenter replies
 * (onSuccess with int flags, onFailure), and GetUserInfofromChannel for login replies (onSuccess
 * with a map, onError).
 */
public class MyStudyActivity extends BaseActivity implements View.OnClickListener,
        IView, GetUserInfofromChannel {
    private Context that;
    private TextView hisTextView;
    private TextView collectTextView;
    private ImageView userHead;
    private DBHelper dbHelper;
    private TextView versionTextView;
    private ImageView mHeadImageView;
    private LinearLayout mAccoutLayout;
    private ImageView mVipImageView;
    private LoadingDialog dialog;
    /**
     * Passed to fetchData and returned as params[0] in onSuccess and onFailure, so the reply to
     * the subscription request can be recognised.
     */
    private final static int FLAG_BAOYUE_RECORDS = 4;
    private FirstLevelFragmentItemLayout mUserLayout;
    private FirstLevelFragmentItemLayout mVipLayout;
    private MyStudyCardView hisCardView;
    private ImageView hisImgView;
    private MyStudyCardView aboutCardView;
    private MyStudyCardView collectCardView;
    private MyStudyCardView studyCardView;
    private MyStudyCardView qaCardView;
    private MyStudyCardView suggestCardView;
    /**
     * Written on the login-check thread and then read on the separate thread started by
     * fetchMyBaoYueResult, which only starts once this value is non-null.
     */
    private String mJsessionId;
    /**
     * Set on a worker thread and then parsed on the handler's thread in
     * handleBaoYueRecordsDataSuccess, after the SUCCESS message is posted.
     */
    private String mBaoYueResult;
    /**
     * What values for mHandler: SUCCESS means a non-empty body is waiting in mBaoYueResult, and
     * FAILURE hides the VIP badge.
     */
    private static final int GET_BAOYUE_RECORDS_DATA_SUCCESS = 105;
    private static final int GET_BAOYUE_RECORDS_DATA_FAILURE = 106;
    private HttpRequest httpRequest = new HttpRequest();

    /**
     * Stays "" unless the intent supplies a value. Every "".equals check below then skips
     * forwarding it.
     */
    private String datadotting = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mystudy);
        that = this;
        // Without this null check a missing extra would replace the "" default with null.
        if (getIntent().getStringExtra("datadotting") != null) {
            datadotting = getIntent().getStringExtra("datadotting");
        }
        // Created before initView because the account row's click listener shows it. The exit
        // button logs out and then calls updateAccount, so the header changes to the logged-out
        // state at once.
        checkDialog = CheckDialog.create(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnExitNo:
                        checkDialog.dismiss();
                        break;
                    case R.id.btnExit:
                        // 执行退出登录操作
                        AppPreference.logout(MyStudyActivity.this);
                        updateAccount();
                        Toast.makeText(MyStudyActivity.this, "已退出登录",
                                Toast.LENGTH_LONG).show();
                        checkDialog.dismiss();
                        break;
                }
            }
        });
        // Must exist before initView runs, because the account row listener calls dialog.show().
        dialog = new LoadingDialog(this);
        // Order matters: initAction and initData use the view fields that initView assigns.
        initView();
        initAction();
        initData();
    }

    private void initData() {
        // dbHelper is assigned here. Because onCreate runs before onResume, setTextFromDb finds it
        // non-null.
        dbHelper = DBHelper.getInstance(that);
        versionTextView.setText("V" + Utils.getAppVersionName(that));
        String headUrl = AppPreference.getString(that, "headPic");
        AppPreference.getString(that, "nickname");
        if (StringTools.isNotEmpty(headUrl)) {
        }
    }

    /**
     * The tags are read in onClick to pick a destination: 0 is history, 2 is favorites, 1 is the
     * study bill and 3 is about. The qa and suggest cards get no tag, so onClick handles them by
     * id before it reads a tag.
     */
    private void initAction() {
        hisCardView.setOnClickListener(this);
        hisCardView.setTag(0);
        collectCardView.setOnClickListener(this);
        collectCardView.setTag(2);
        studyCardView.setOnClickListener(this);
        studyCardView.setTag(1);
        qaCardView.setOnClickListener(this);
        aboutCardView.setOnClickListener(this);
        aboutCardView.setTag(3);
        suggestCardView.setOnClickListener(this);
    }

    private void initView() {
        userHead = (ImageView) findViewById(R.id.user_head);
        mUserLayout = (FirstLevelFragmentItemLayout) findViewById(R.id.user_layout);
        mUserLayout.setFocusable(true);
        mUserLayout.setClickable(true);
        mUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已登录时询问是否退出，否则跳转到第三方登录
                if (AppPreference.isLogin(MyStudyActivity.this)) {
                    if (checkDialog != null)
                        checkDialog.show();
                } else {
                    goToLogin();
                    // Shown after the login call starts. It is closed in loginSuccess or in
                    // onError for any error code.
                    dialog.show();
                }
            }
        });

        // The VIP row first blurs the current screen and starts the next activity only from the
        // blur-complete callback.
        mVipLayout = (FirstLevelFragmentItemLayout) findViewById(R.id.vip_layout);
        mVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlurBehind.getInstance().execute(MyStudyActivity.this,
                        new OnBlurCompleteListener() {
                            @Override
                            public void onBlurComplete() {
                                Intent mIntent = null;
                                // Compared with one fixed channel code. A match opens
                                // MobileBoxProductPackageActivity; any other value opens
                                // OpenMemberActivity with open_member_type set to 1.
                                if (AppPreference
                                        .getString(getApplicationContext(),
                                                "channel_code_key", "")
                                        .equals("J0140014")) {
                                    mIntent = new Intent(that,
                                            MobileBoxProductPackageActivity.class);
                                } else {
                                    mIntent = new Intent(that,
                                            OpenMemberActivity.class);
                                    mIntent.putExtra(
                                            "open_member_type",
                                            1);
                                }
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                if (!"".equals(datadotting))
                                    mIntent.putExtra("datadotting", datadotting
                                            + "-mysd");
                                startActivity(mIntent);
                            }
                        });
            }
        });
        hisCardView = (MyStudyCardView) findViewById(R.id.xxjl_layout);
        collectCardView = (MyStudyCardView) findViewById(R.id.wdsc_layout);
        studyCardView = (MyStudyCardView) findViewById(R.id.xxzd_layout);
        suggestCardView = (MyStudyCardView) findViewById(R.id.yjfk_layout);
        qaCardView = (MyStudyCardView) findViewById(R.id.qa_layout);
        aboutCardView = (MyStudyCardView) findViewById(R.id.about_layout);
        // Gives first focus to the history card.
        hisCardView.requestFocus();
        hisTextView = (TextView) findViewById(R.id.tvZxls);
        collectTextView = (TextView) findViewById(R.id.tvZxsc);
        versionTextView = (TextView) findViewById(R.id.tvVersion);
        mHeadImageView = (ImageView) findViewById(R.id.ivHead);
        mAccoutLayout = (LinearLayout) findViewById(R.id.rlAccout);
        mVipImageView = (ImageView) findViewById(R.id.ivVip);
        // The badge stays hidden until a subscription reply shows it. INVISIBLE keeps its layout
        // space.
        setVipVisible(false);
    }

    /**
     * Switches between two head views so that only one is visible. Logged out shows the login
     * hint, hides the logout marker and shows the placeholder icon. Logged in shows the nickname
     * and loads headPic through Glide, using icon_my if loading fails.
     */
    private void updateAccount() {
        TextView mUserNameTextView = (TextView) findViewById(R.id.tvUserName);
        View logout = findViewById(R.id.user_logout);
        String nickName = AppPreference.getString(that, "nickname");
        String headUrl = AppPreference.getString(that, "headPic");
        if (!AppPreference.isLogin(this)) {
            mUserNameTextView.setText(R.string.login_desc);
            logout.setVisibility(View.GONE);
            mHeadImageView.setImageResource(R.drawable.ic_user);
            mHeadImageView.setVisibility(View.VISIBLE);
            userHead.setVisibility(View.GONE);
        } else {
            mUserNameTextView.setText(nickName);
            logout.setVisibility(View.VISIBLE);
            Glide.with(this).load(headUrl).apply(RequestOptions.errorOf(R.drawable.icon_my)).into(userHead);
            mHeadImageView.setVisibility(View.GONE);
            userHead.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every return to this screen, since login state, history and favorites may have
     * changed elsewhere. channelOnResume is paired with channelOnPause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateAccount();
        setTextFromDb();
        ChannelInit channelInit = new ChannelInit();
        channelInit.channelOnResume(this, MyStudyActivity.class.getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelInit channelInit = new ChannelInit();
        channelInit.channelOnPause(this, MyStudyActivity.class.getName());
    }

    /**
     * Passes needs=true to the channel login. The result comes back to this activity through
     * onSuccess(String, HashMap) or onError.
     */
    private void goToLogin() {
        Channellogoin logoin = new Channellogoin();
        GetUserInfofromChannel channel = this;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("needs", "true");
        logoin.getLogin(that, map, channel);
    }

    /**
     * User data must be saved before updateAccount, which reads it back from AppPreference. The
     * subscription fetch runs last, once the user is stored.
     */
    private void loginSuccess(UserLoginBean data) {
        AppPreference.SaveUserData(data, that);
        updateAccount();
        dialog.dismiss();
        getBaoYueData();
    }

    /**
     * 获取包月数据，以设置大会员图标是否显示
     */
    public void getBaoYueData() {
        JSONObject obj = new JSONObject();
        try {
            // Asks for the first page: 20 records starting at offset 0, both sent as strings.
            obj.put("start", "0");
            obj.put("count", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The presenter is created for this activity, and its reply comes back to onSuccess or
            // onFailure with FLAG_BAOYUE_RECORDS. If an IOException occurs it is only printed and
            // the badge keeps its current state.
            PresenterHolder
                    .getInstance()
                    .createPresenter(this)
                    .fetchData(
                            "https://m.edu-portal.example/client/interface/getUserMonthSubscribes"+(datadotting),
                            obj, FLAG_BAOYUE_RECORDS);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fetchUserLoginResult() {
        // The login check runs off the main thread. A non-null session id chains to
        // fetchMyBaoYueResult, which starts a second thread.
        new Thread() {
            @Override
            public void run() {
                // login
                mJsessionId = httpRequest.startLoginCheck(
                        "https://www.edu-portal.example/c/userLogin", "msisdn=OTT_"
                                + AppPreference.getString(that, "channel_sn_key")
                                + "&password="
                                + ChannelPay.encryptPassword("PASSWORD_PLACEHOLDER"));
                if (mJsessionId != null) {
                    // if succeed
                    fetchMyBaoYueResult();
                }
            }
        }.start();
    }

    private void fetchMyBaoYueResult() {
        new Thread() {
            @Override
            public void run() {
                // Sends the session id with the paging query. An empty result posts FAILURE;
                // anything else posts SUCCESS so that parsing happens on the handler's thread.
                mBaoYueResult = httpRequest.startGetData(
                        "https://www.edu-portal.example/p/mybaoyue.jsp",
                        "vt=9&pageNo=1&pageSize=20", mJsessionId);
                if (StringTools.isEmpty(mBaoYueResult)) {
                    mHandler.sendEmptyMessage(GET_BAOYUE_RECORDS_DATA_FAILURE);
                } else {
                    mHandler.sendEmptyMessage(GET_BAOYUE_RECORDS_DATA_SUCCESS);
                }

            }
        }.start();

    }

    /**
     * Built with the no-argument constructor during field setup on the activity's creating thread,
     * so handleMessage runs on that thread's looper. Messages are acted on only while
     * mIsSceneEffective is true.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mIsSceneEffective) {
                switch (msg.what) {
                    case GET_BAOYUE_RECORDS_DATA_SUCCESS:
                        handleBaoYueRecordsDataSuccess();
                        break;
                    case GET_BAOYUE_RECORDS_DATA_FAILURE:
                        setVipVisible(false);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Expects an object whose "login" string is "true" and whose "mybaoyuelist" string holds a
     * JSON array. Example: {"login":"true","mybaoyuelist":"[{}]"} has length 1, so the badge is
     * shown; "[]" hides it. Any other login value posts FAILURE, which hides the badge on the next
     * message. Any parse error hides it directly.
     */
    private void handleBaoYueRecordsDataSuccess() {
        try {
            LogUtil.e("jsx=chinamobile", mBaoYueResult);
            JSONTokener jsonParser = new JSONTokener(mBaoYueResult);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            String login = person.getString("login");
            if (login != null && login.equals("true")) {
                JSONArray array = new JSONArray(person.getString("mybaoyuelist"));
                if (array.length() > 0) {
                    setVipVisible(true);
                } else {
                    setVipVisible(false);
                }
            } else {
                mHandler.sendEmptyMessage(GET_BAOYUE_RECORDS_DATA_FAILURE);
            }
        } catch (Exception e) {
            setVipVisible(false);
            e.printStackTrace();
        }
    }

    CheckDialog checkDialog;

    /**
     * Shows the title of the first item in each list under its card, and hides the text when the
     * list is null or empty. The check is skipped while dbHelper is unset.
     */
    private void setTextFromDb() {

        if (dbHelper != null) {
            List<PlayHistory> itemHis = dbHelper.getAllPlayHistory();
            List<MyCollect> itemsCol = dbHelper.getMyCollectList();
            if (itemHis != null && itemHis.size() > 0) {
                hisTextView.setVisibility(View.VISIBLE);
                hisTextView.setText("" + itemHis.get(0).getContentTitle());
            } else {
                hisTextView.setVisibility(View.GONE);
            }
            if (itemsCol != null && itemsCol.size() > 0) {
                collectTextView.setVisibility(View.VISIBLE);
                collectTextView.setText("" + itemsCol.get(0).getVideoName());
            } else {
                collectTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The qa and suggest cards are matched by id first because they carry no tag. Casting
        // their tag to Integer would fail.
        int id = v.getId();
        if (id == qaCardView.getId()) {
            ToastUtil.showToast(that, "敬请期待");
        } else if (id == suggestCardView.getId()) {// 意见反馈
            ToastUtil.showToast(that, "敬请期待");
        } else {
            // Card 1, the study bill, only shows a "coming soon" toast and returns when the stored
            // channel code matches the fixed value.
            int idx = (Integer) v.getTag();
            if (idx == 1) {
                String code = AppPreference.getString(that, "channel_code_key", "");
                if (code.equals("J0140014")) {
                    ToastUtil.showToast(that, "敬请期待");
                    return;
                }
            }
            if (idx == 0 || idx == 2) {// 我的收藏和学习记录使用同一个界面，只是tag不同,这两种情况，进入到历史记录列表中。
                Intent intent = new Intent(that, HisAndCollectAC.class);
                intent.putExtra("index", idx);
                if (!"".equals(datadotting))
                    intent.putExtra("datadotting", datadotting + "-mysd");
                startActivity(intent);
            } else if (idx == 3) {
                Intent intent = new Intent(that, AboutUsActivity.class);
                if (!"".equals(datadotting))
                    intent.putExtra("datadotting", datadotting + "-mysd");
                startActivity(intent);
            } else if (idx == 1) {
                Intent intent = new Intent(that, StudyBillActivity.class);
                if (!"".equals(datadotting))
                    intent.putExtra("datadotting", datadotting + "-mysd");
                startActivity(intent);
            }

        }
    }

    /**
     * Does nothing if the badge view has not been bound yet, because network callbacks can call
     * this method.
     */
    public void setVipVisible(boolean vipVisible) {
        if (mVipImageView != null) {
            if (vipVisible) {
                mVipImageView.setVisibility(View.VISIBLE);
            } else {
                mVipImageView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * params must hold at least one flag. Only FLAG_BAOYUE_RECORDS is acted on and other flags are
     * ignored.
     */
    @Override
    public void onSuccess(String data, int... params) {
        LogUtil.e("jsx=mystudyac", "onsuccess");
        switch (params[0]) {
            case FLAG_BAOYUE_RECORDS:
                handelBaoYueData(data);
                break;
            default:
                break;
        }
    }

    /**
     * Only result code "200" changes the badge. Other codes leave it unchanged. Any exception,
     * including a missing result info, is printed and the badge is left as it is.
     */
    private void handelBaoYueData(String data) {
        try {
            MonthSubscribeBean resultBean = GetJsonToJavaBean.getInstance()
                    .transition(data, MonthSubscribeBean.class);
            if (resultBean.getResultInfo().getResultCode().equals("200")) {
                if (hasVip(resultBean.getMonthSubscribeList())) {
                    setVipVisible(true);
                } else {
                    setVipVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first entry whose status is "1". For statuses ["0","1"] it returns on
     * the second entry. A null list throws inside the try, which is caught, so the result is
     * false.
     */
    private boolean hasVip(List<MonthSubscribeListBean> monthSubscribeList) {
        boolean hasVip = false;
        try {
            for (MonthSubscribeListBean b : monthSubscribeList) {
                if (b != null && StringTools.isNotEmpty(b.getStatus())
                        && b.getStatus().equals("1")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasVip;
    }

    /**
     * A failed subscription request takes no action, so the badge keeps its last state.
     */
    @Override
    public void onFailure(int... params) {
        switch (params[0]) {
            case FLAG_BAOYUE_RECORDS:
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String logoinData, HashMap<String, String> map) {
        if (logoinData != null && !logoinData.equals("")) {
            UserLoginBean userLoginBean = GetJsonToJavaBean.getInstance()
                    .transition(logoinData, UserLoginBean.class);
            loginSuccess(userLoginBean);
        }
    }

    /**
     * Any error code closes the loading dialog.
     */
    @Override
    public void onError(int errorCode, HashMap<String, String> map) {
        // 273: 登录对话框被取消
        if (errorCode == 273) {
            dialog.cancel();
        } else {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("jsx=mystudyac", "onDestroy");
        PresenterHolder.getInstance().remove(this);
    }

}
