/*
 * Loads the user's consume records and shows them as a vertical list of orders, with each row
 * opening a detail screen or a QR-code dialog. onAttach shows a loading dialog. onCreateView then
 * either shows only a mobile text view for one channel code, or builds the list and sends a single
 * request tagged FLAG_CONSUME through a presenter. The presenter's reply arrives in onSuccess or
 * onFailure, is parsed into mConsumeRecordsBean, and is turned into a message on mHandler, which
 * updates the views and tells the host activity whether there was "data" or "nodata". A separate
 * channel login runs on a worker thread; its callbacks save user fields to AppPreference and may
 * trigger the same records request again.
 */
package com.chinamobile.hestudy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.DetailActivity;
import com.chinamobile.hestudy.activity.StudyBillActivity;
import com.chinamobile.hestudy.adapter.StudyCourseFragmentAdaptt;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.UserLoginBean;
import com.chinamobile.hestudy.bean.my.ConsumeRecordsBean;
import com.chinamobile.hestudy.bean.my.OrderInfoBean;
import com.chinamobile.hestudy.libinterface.StudyBillFragmentCallBack;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.OrderPrompt;
import com.chinamobile.hestudy.utils.QRCodeUtil;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.StringTools;
import com.talletra.serianumber.login.IView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class StudyCourseFragment extends BasePageFragment implements IView, GetUserInfofromChannel {

    /**
     * The literal "mContentId" in this URL is a placeholder that Mydialog.init replaces with the
     * clicked item's content id; for example, id "abc" gives a URL ending in /course/abc.html.
     */
    private static final String TWO_CODE_URL = "http://m.learning.example/course/mContentId.html";

    /**
     * The adapter is given this list. Each successful fetch clears and refills it in place, and
     * its size decides how DPAD_DOWN is handled.
     */
    private List<OrderInfoBean> mContentInfoBeans=new ArrayList<>();

    public RecyclerView mrecyclerView;
    private LoadingDialog loaddialog;
    private LinearLayout mNetWorkErrorLayout, mOrderNoneLinearLayout;
    private ConsumeRecordsBean mConsumeRecordsBean;
    private StudyCourseFragmentAdaptt mAdapt;
    private OrderPrompt mPromptDialog;
    private boolean inited = true;
    private boolean islogin = false;
    private TextView mobile;
    /**
     * inintData fetches only while this is true. goToLogin clears it, and loginFailure can set it
     * back.
     */
    private boolean isFirstRequest = true;
    private RelativeLayout mTitleLayout;
    private StudyBillFragmentCallBack callBack;
    /**
     * Holds the last adapter position that gained focus, and is read when DPAD_UP is pressed.
     */
    private int curSelection = 0; //当前选中
    /**
     * Becomes true only at the end of initView, so a fetch cannot start before the views and
     * adapter exist.
     */
    private boolean isPrepared = false;
    private UserLoginBean userLoginBean;
    private String datadotting = "";
    private StudyCourseFragmentAdaptt.OnItemListener onItemlistener;

    public StudyCourseFragment(LoadingDialog loaddialog, Context context) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The cast fails unless the host is a StudyBillActivity. That activity later receives
        // "data" or "nodata" through callBackOfStudyCourse.
        callBack = (StudyBillActivity) activity;
        // The loading dialog is created here rather than in the constructor, whose parameters are
        // not kept. It is cancelled by the record handlers, by loginFailure, or when no request is made.
        loaddialog = new LoadingDialog(mActivity);
        loaddialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // Keeps its empty default only when there are no arguments; if the arguments lack the
            // key, Bundle.getString gives null.
            datadotting = data.getString("datadotting");
        }
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is reported to the analytics agent here and closed by the matching onPageEnd
        // in onPause.
        MobclickAgent.onPageStart("StudyCourseFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudyCourseFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.mystudy_course_fragment, container, false);
        mobile = (TextView) mRootView.findViewById(R.id.mobile_tv);
        String channel = AppPreference.getString(getContext(), "channel_code_key", "");
        // For this channel code the list is never built: the mobile text is shown and the dialog
        // from onAttach is dismissed. No request is sent, and the fields set in initView stay
        // null.
        if (channel.equals("J0140014")) {
            mobile.setVisibility(View.VISIBLE);
            if (loaddialog != null && loaddialog.isShowing()) {
                loaddialog.cancel();
            }
        } else {
            init();
        }

        return mRootView;
    }


    private void init() {
        initView();
        inintData();
    }

    private void initView() {
        mrecyclerView = (RecyclerView) mRootView.findViewById(R.id.study_listview);
        mNetWorkErrorLayout = (LinearLayout) mRootView.findViewById(R.id.network_error_linear_layout);
        mOrderNoneLinearLayout = (LinearLayout) mRootView.findViewById(R.id.personal_none_record);
        mTitleLayout = (RelativeLayout) mRootView.findViewById(R.id.study_rss_title);

        mrecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mrecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapt = new StudyCourseFragmentAdaptt(mActivity);
        onItemlistener = new StudyCourseFragmentAdaptt.OnItemListener() {

            @Override
            public void onItemFocusChange(View view, int position, boolean hasFocus) {
                // Only gaining focus updates curSelection, so losing focus leaves the last focused
                // position in place.
                if (hasFocus) {
                    curSelection = position;
                }
            }

            @Override
            public void onItemClick(View view, int position, String contentId, String contentSupport) {
                // A contentSupport of "0" shows the QR-code dialog. Null or any other value opens
                // DetailActivity; for example, a datadotting of "x" adds the extra "x-studyb".
                if (contentSupport != null && "0".equals(contentSupport)) {
                    showContentDescDialog(contentId);
                } else {
                    Intent courseIntent = new Intent(mActivity, DetailActivity.class);
                    courseIntent.putExtra("content_id", contentId);
                    if (!"".equals(datadotting)) {
                        courseIntent.putExtra("datadotting", datadotting + "-studyb");
                    }
                    mActivity.startActivity(courseIntent);
                }
            }
        };
        mAdapt.setOnItemListener(onItemlistener);
        mrecyclerView.setAdapter(mAdapt);
        isPrepared = true;
    }

    private void inintData() {
        // Both flags are required: the views must be ready, and no earlier request may have
        // cleared isFirstRequest.
        if (isPrepared && isFirstRequest) {
            fetchConsumeRecords();
        }
    }


    //获取渠道用户内容中心的userid
    private void goToLogin(final boolean isGetData) {
        // Cleared before the thread starts, so inintData does not fetch again unless loginFailure
        // sets it back.
        isFirstRequest = false;
        new Thread(new Runnable() {

            @Override
            public void run() {
                Channellogoin channellogoin = new Channellogoin();
                HashMap<String, String> mHashMaps = new HashMap<String, String>();
                // The ch_type value comes back in the map passed to onSuccess and onError, and
                // those callbacks use it to recover isGetData: "1" means true, "0" means false.
                if (isGetData) {
                    mHashMaps.put("needs", "true");
                    mHashMaps.put("ch_type", "1");
                } else {
                    mHashMaps.put("ch_type", "0");
                }
                // getLogin runs on this worker thread, not the UI thread, so the login callbacks
                // may run off the UI thread too.
                channellogoin.getLogin(getActivity(), mHashMaps, StudyCourseFragment.this);
            }
        }).start();
    }

    private void fetchConsumeRecords() {
        try {
            // datadotting is appended straight to the endpoint path. FLAG_CONSUME tags the request
            // so the presenter's reply is routed to fetConsume. An IOException is only printed,
            // and no message reaches mHandler.
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.learning.example/client/interface/getConsumeRecords" + datadotting, getConsumeJson(), FLAG_CONSUME);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getConsumeJson() {
        JSONObject mConsumeJson = new JSONObject();
        try {
            // Requests the first page: records starting at 0, at most 30 of them, with both values
            // sent as strings.
            mConsumeJson.put("start", "0");
            mConsumeJson.put("count", "30");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mConsumeJson;
    }

    private void fetConsume(String data) {
        // Success requires a non-null bean with a non-null order list. An empty list still counts
        // as success and is reported as "nodata" later.
        mConsumeRecordsBean = GetJsonToJavaBean.getInstance().transition(data, ConsumeRecordsBean.class);
        if (mConsumeRecordsBean != null && mConsumeRecordsBean.getOrderInfoList() != null) {
            mHandler.sendEmptyMessage(GET_CONSUME_RECORDS_DATA_SUCCESS);
        } else {
            mHandler.sendEmptyMessage(GET_CONSUME_RECORDS_DATA_FAILURE);
        }
    }

    private static final int GET_CONSUME_RECORDS_DATA_SUCCESS = 101;
    private static final int GET_CONSUME_RECORDS_DATA_FAILURE = 102;
    private static final int FLAG_CONSUME = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Its
     * handlers touch views, so all parsing results reach the UI through messages sent here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CONSUME_RECORDS_DATA_SUCCESS:
                    handleConsumeRecordsDataSuccess();
                    break;
                case GET_CONSUME_RECORDS_DATA_FAILURE:
                    handleConsumeRecordsDataFailure();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onSuccess(String success, HashMap<String, String> mHashMap) {
        String chtype = mHashMap.get("ch_type");
        boolean isGetData = false;
        // A ch_type of "1" means the login was started with isGetData true; any other value means
        // false.
        if (chtype.equals("1")) {
            isGetData = true;
        } else {
            isGetData = false;
        }
        // An empty login response is treated the same as a login error.
        if (StringTools.isNotEmpty(success)) {
            userLoginBean = GetJsonToJavaBean.getInstance().transition(success, UserLoginBean.class);
            loginSuccess(userLoginBean, isGetData);
        } else {
            loginFailure(isGetData);
        }
    }

    public void loginSuccess(UserLoginBean userLoginBean, boolean isGetData) {
        this.userLoginBean = userLoginBean;
        handleOTTUserLoginSuccess(isGetData);
    }

    private void handleOTTUserLoginSuccess(boolean isGetData) {
        // Each field is stored only when it is present, so a missing field leaves the earlier
        // preference value unchanged.
        if (userLoginBean != null && userLoginBean.getUserInfo() != null && userLoginBean.getUserInfo().getUserId() != null) {
            AppPreference.putString(mActivity, "user_id", userLoginBean.getUserInfo().getUserId());
        }

        if (userLoginBean != null && userLoginBean.getUserInfo() != null && userLoginBean.getUserInfo().getPayMsisdn() != null) {
            AppPreference.putString(mActivity, "payMsisdn", userLoginBean.getUserInfo().getPayMsisdn());
        }

        if (userLoginBean != null && userLoginBean.getTokenId() != null) {
            AppPreference.putString(mActivity, "tokenId", userLoginBean.getTokenId());
        }
        if (userLoginBean != null && userLoginBean.getUserInfo() != null && userLoginBean.getUserInfo().getNickname() != null) {
            AppPreference.putString(mActivity, "nickname", userLoginBean.getUserInfo().getNickname());
        }
        // After the credentials are stored, records are reloaded only if the login asked for data.
        if (isGetData) {
            fetchConsumeRecords();
        }
    }


    @Override
    public void onError(int i, HashMap<String, String> mHashMaps) {
        String type = mHashMaps.get("ch_type");
        boolean isGetData = false;
        if (type.equals("1")) {
            isGetData = true;
        } else {
            isGetData = false;
        }
        loginFailure(isGetData);
    }

    public void loginFailure(boolean isGetData) {
        //登录失败
        String channelCode = AppPreference.getString(getActivity(), "channel_code_key", "");
        // After a failed data login, a first request is allowed again, except for two channel
        // codes, where isFirstRequest stays false.
        if (isGetData && !channelCode.equals("J0030066") && !channelCode.equals("J0030065")) {
            isFirstRequest = true;
        }
        // The view updates are posted to mHandler because this can be called from the login worker
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loaddialog.cancel();
                mOrderNoneLinearLayout.setVisibility(View.VISIBLE);

            }
        });
    }


    @Override
    public void onSuccess(String success, int... type) {
        // Only the first flag is read; any other flag value is ignored.
        switch (type[0]) {
            case FLAG_CONSUME:
                fetConsume(success);
                break;
        }
    }

    @Override
    public void onFailure(int... type) {
        switch (type[0]) {
            case FLAG_CONSUME:
                // A failed request only dismisses the loading dialog and leaves the views as they
                // were.
                mHandler.sendEmptyMessage(GET_CONSUME_RECORDS_DATA_FAILURE);
                break;
        }
    }

    private void handleConsumeRecordsDataSuccess() {
        loaddialog.cancel();
        // If resultInfo is missing or the code is not "200", only the loading dialog is dismissed,
        // and the host activity is not called back.
        if (mConsumeRecordsBean != null && mConsumeRecordsBean.getResultInfo() != null) {
            if (mConsumeRecordsBean.getResultInfo().getResultCode().equals("200")) {
                // The list was already checked for null in fetConsume, so in practice this branch
                // is the empty-list case.
                if (mConsumeRecordsBean.getOrderInfoList() == null || mConsumeRecordsBean.getOrderInfoList().size() == 0) {
                    mOrderNoneLinearLayout.setVisibility(View.VISIBLE);
                    if (loaddialog.isShowing()) {
                        loaddialog.cancel();
                    }
                    callBack.callBackOfStudyCourse("nodata");
                } else {
                    mTitleLayout.setVisibility(View.VISIBLE);
                    // Replaces the items already held.
                    mContentInfoBeans.clear();
                    mContentInfoBeans.addAll(mConsumeRecordsBean.getOrderInfoList());
                    mAdapt.setItem(mContentInfoBeans);
                    mAdapt.notifyDataSetChanged();
                    islogin = true;
                    callBack.callBackOfStudyCourse("data");
                }
            }
        }
    }

    private void handleConsumeRecordsDataFailure() {
        if (loaddialog.isShowing()) {
            loaddialog.cancel();
        }
    }

    /**
     * Returns true when the fragment leaves the key to the host. That happens for DPAD_UP on the
     * special channel, for DPAD_UP with the first row focused (for example curSelection 0 after
     * the list is built), and for DPAD_DOWN with an empty list. DPAD_RIGHT and every other key
     * give false.
     */
    public boolean needHandleMainActivityKeyEvent(int keyCode) {
        boolean needHandle = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                break;


            case KeyEvent.KEYCODE_DPAD_UP:
                String channel = AppPreference.getString(getContext(), "channel_code_key","");
                if (channel.equals("J0140014")){
                    needHandle = true;
                    return needHandle;
                }
                // A non-null mTitleLayout shows that initView ran.
                if (curSelection == 0 && mTitleLayout != null) {
                    needHandle = true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:

                if (mContentInfoBeans.size() == 0) {
                    needHandle = true;
                }
                break;

        }
        return needHandle;
    }

    //课内信息弹出框
    private void showContentDescDialog(String contentId) {
        final Mydialog dialog = new Mydialog(mActivity, R.style.pay_result_dialog_style);
        dialog.init(contentId);
        dialog.show();
        // The listener is set after show. Every key event, both down and up, dismisses the dialog,
        // and returning false leaves the event unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        dialog.dismiss();
                        return false;
                    }
                }
        );
    }

    public class Mydialog extends Dialog {

        public Mydialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        public void init(String mContentId) {
            this.setContentView(R.layout.coursefragment_item_click);
            ImageView imag = (ImageView) findViewById(R.id.course_img);
            // The QR image is square; its side is the d335 dimension converted to pixels and
            // truncated to an int.
            Bitmap bitm = QRCodeUtil.createQRImage(TWO_CODE_URL.replace("mContentId", mContentId), (int) mActivity.getResources().getDimension(R.dimen.d335), (int) mActivity.getResources().getDimension(R.dimen.d335), null, false);
            imag.setImageBitmap(bitm);
        }
    }
}
