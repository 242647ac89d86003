/*
 * Shows the user's subscription records from two order sources in a TV-style list and lets the
 * user cancel one of them. initData shows a loading dialog and requests the LuTong unexpired-order
 * list. Whatever that returns, it then requests the monthly (BaoYue) subscriptions, so both
 * sources are appended into mbeanlist. Each time records arrive, setDateToAdapt moves expired
 * entries to the end and hands the list to the adapter. Clicking an entry opens Mydialog, which
 * sends a cancel request to the source chosen by whether the entry has a channelId; a success
 * response sets that entry's status to "0". Network results come back through onSuccess/onFailure
 * keyed by flag, and channel-login results come back through the map-based onSuccess/onError.
 */
package com.chinamobile.hestudy.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.StudyBillActivity;
import com.chinamobile.hestudy.adapter.StudyMemberFragmentAdapt;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.MonthSubscribeBean;
import com.chinamobile.hestudy.bean.MonthSubscribeListBean;
import com.chinamobile.hestudy.bean.ResultBean;
import com.chinamobile.hestudy.bean.UserLoginBean;
import com.chinamobile.hestudy.bean.my.LuTongOrderListBean;
import com.chinamobile.hestudy.bean.my.OrderStatusInfoBean;
import com.chinamobile.hestudy.libinterface.StudyBillFragmentCallBack;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.talletra.serianumber.ui.RoundBgButton;
import com.chinamobile.hestudy.ui.VerticalSeekBar;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.StringTools;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the presenter's result listener (IView) and the channel login listener, so every
 * network and login response lands in this one object and shares its fields.
 */
public class StudyMemberFragment extends BasePageFragment implements
        IView, GetUserInfofromChannel {

    private RecyclerView mrecycle;
    private  LinearLayout mOrderNoneLinearLayout;
    private RelativeLayout mTitleLayout;
    private VerticalSeekBar mVerticalSeekbar;
    private TextView mobile;
    private LoadingDialog loaddialog;
    private StudyMemberFragmentAdapt adapt;
    private StudyMemberFragmentAdapt.OnItemListener onItemlistener;
    /**
     * Set to true when the BaoYue or LuTong response produced records; nothing in this class reads
     * them back.
     */
    private boolean isBaoYueData = false;
    private boolean isLuTongData = false;
    /**
     * Gates the automatic first load in inntview; goToLogin clears it and loginFailure may set it
     * again.
     */
    private boolean isFirstRequest = true;
    private StudyBillFragmentCallBack callBack;
    /**
     * Suffix read from the fragment arguments and appended verbatim to both BaoYue request URLs;
     * it stays empty when no argument is given.
     */
    private String datadotting="";

    /**
     * Request tags passed to fetchData and echoed back as flag[0], so onSuccess and onFailure can
     * tell the four requests apart.
     */
    private static final int FLAG_LUTONG = 1;
    private static final int FLAG_LUTONG_DEBOOK = 3;
    private static final int FLAG_BAOYUE_RECORDS = 4;
    private static final int FLAG_BAOYUE_DEBOOK = 5;

    /**
     * Size of mbeanlist at the last setDateToAdapt; setProgress uses it as the seek bar maximum.
     */
    private int itemTotalCount;
    /**
     * Adapter position of the last clicked entry; the cancel handlers later use it as an index
     * into mbeanlist to update that entry.
     */
    private int deBookId;
    private String nid;
    private String channelId;
    private Mydialog dialog;

    /**
     * Merged records from both sources; mshixiaobeanlist is only scratch space for expired entries
     * while setDateToAdapt reorders them.
     */
    private List<MonthSubscribeListBean> mbeanlist = new ArrayList<>();
    private List<MonthSubscribeListBean> mshixiaobeanlist = new ArrayList<>();
    private MonthSubscribeListBean monthSubscribeListBean;
    private UserLoginBean userLoginBean;
    private LuTongOrderListBean mLuTongOrderListBean;

    /**
     * Position of the focused item; -2 means nothing has been focused yet, so the DPAD_UP check
     * for position 0 cannot match.
     */
    private int curSelection = -2;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The cast requires the host to be a StudyBillActivity; any other activity throws
        // ClassCastException here.
        callBack = (StudyBillActivity) activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            datadotting = arguments.getString("datadotting");
        }
        mRootView = inflater.inflate(R.layout.mystudy_member_fragment,
                container, false);
        mobile = (TextView) mRootView.findViewById(R.id.mobile_tv);


        // When the stored channel code equals this literal, only the mobile text view is shown:
        // the list, dialogs and data load are never set up, and those view fields stay null.
        String study_branchs = AppPreference.getString(getContext(),
                "channel_code_key", "");
        if (!study_branchs.equals("J0140014")) {
            inntview();
        } else {
            mobile.setVisibility(View.VISIBLE);

        }

        return mRootView;
    }

    private void inntview() {

        mrecycle = (RecyclerView) mRootView
                .findViewById(R.id.member_recyclerview);
        mVerticalSeekbar = (VerticalSeekBar) mRootView
                .findViewById(R.id.seekbar);
        loaddialog = new LoadingDialog(getActivity());


        mOrderNoneLinearLayout = (LinearLayout) mRootView.findViewById(R.id.personal_none_record);
        mTitleLayout = (RelativeLayout) mRootView.findViewById(R.id.member_rss_title);

        mrecycle.setLayoutManager(new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false));
        mrecycle.setItemAnimator(new DefaultItemAnimator());
        adapt = new StudyMemberFragmentAdapt(mActivity);
        mrecycle.setAdapter(adapt);
        // A click captures the catalog and channel ids of the clicked record for the cancel
        // dialog. Records without a catalog id open no dialog.
        onItemlistener = new StudyMemberFragmentAdapt.OnItemListener() {
            @Override
            public void onItemClick(View view, int posi) {
                deBookId = posi;
                nid = mbeanlist.get(posi).getCatlogId();
                channelId = mbeanlist.get(posi).getChannelId();
                if (nid!=null && !nid.isEmpty()){
                    showOrderTuidingDialog();
                }

            }

            @Override
            public void onItemFocusChange(View view, int posi, boolean hasFocus) {
                if (hasFocus) {
                    curSelection = posi;
                    // Keeps the vertical seek bar in step with the focused row.
                    setProgress(posi);
                }
            }

        };
        adapt.setOnItemListener(onItemlistener);
        // Starts the LuTong-then-BaoYue request chain only on the first setup.
        if (isFirstRequest) {
            initData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StudyMemberFragment"); // 手动统计页面
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudyMemberFragment");
    }

    private void initData() {
        loaddialog.show();
        fetchLuTongBaoYueResult();


    }

    @Override
    public void fetchData() {

    }

    /**
     * Runs after each source delivers records, so with both sources it runs twice, and the second
     * pass reorders the merged list again.
     */
    public void setDateToAdapt() {

        long currTime = System.currentTimeMillis();

        if (loaddialog != null && loaddialog.isShowing()) {
            loaddialog.cancel();
        }
        // Captured before reordering, which is safe because the loop only moves entries and never
        // changes the list size.
        itemTotalCount = mbeanlist.size();
        if (itemTotalCount > 0) {

            mOrderNoneLinearLayout.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.VISIBLE);

            // The course callback gets "data" only here; the no-data path reports through
            // callBackOfStudyMember instead.
            callBack.callBackOfStudyCourse("data");

            if (itemTotalCount > 2) {
                mVerticalSeekbar.setVisibility(View.VISIBLE);
            }

            // 已过期的订购移到列表末尾
            for (int i = 0; i < mbeanlist.size(); i++) {

                // An entry counts as expired once now reaches its expiry midnight. Because
                // getSecondsFromDate returns 0 for blank or unparseable dates, such entries always
                // count as expired. After a removal, the loop steps the index back so that the
                // element shifted into slot i is also checked. Example: [A expired, B active, C
                // expired] becomes [B] plus scratch [A, C], giving [B, A, C]; the relative order
                // inside each group is kept.
                if (currTime >= getSecondsFromDate(mbeanlist.get(i).getExpireTime())) {
                    mshixiaobeanlist.add(mbeanlist.get(i));
                    mbeanlist.remove(i);
                    i = i - 1;

                }
            }
            mbeanlist.addAll(mshixiaobeanlist);
            mshixiaobeanlist.clear();
            adapt.setItem(mbeanlist);
            adapt.notifyDataSetChanged();


        }
    }

    public void adaptNodata() {
        if (loaddialog != null && loaddialog.isShowing()) {
            loaddialog.cancel();
        }
        mOrderNoneLinearLayout.setVisibility(View.VISIBLE);
        callBack.callBackOfStudyMember("nodata");
    }

    /**
     * Appends the BaoYue records to whatever LuTong records are already in mbeanlist. Any parse
     * failure or null field is caught by the broad catch and only printed.
     */
    private void fetBaoYueData(String lusucs) {

        isBaoYueData = false;

        try {
            MonthSubscribeBean resultBean = GetJsonToJavaBean.getInstance().transition(
                    lusucs, MonthSubscribeBean.class);
            // Requires the string result code "200" and a non-empty list; otherwise the no-record
            // layout is shown and the member callback receives "nodata".
            if (resultBean.getResultInfo().getResultCode().equals("200")
                    && resultBean.getMonthSubscribeList().size() > 0) {
                for (int i = 0; i < resultBean
                        .getMonthSubscribeList().size(); i++) {

                    // The freshly created bean is replaced at once by the element from the
                    // response, which is what actually gets added.
                    monthSubscribeListBean = new MonthSubscribeListBean();

                    monthSubscribeListBean = (MonthSubscribeListBean) resultBean
                            .getMonthSubscribeList().get(i);
                    mbeanlist.add(monthSubscribeListBean);
                }
                isBaoYueData = true;

                callBack.callBackOfStudyMember("data");

                setDateToAdapt();

            } else {
                adaptNodata();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * A null parse result or a non-zero code is treated like a network failure, so the BaoYue
     * request still runs.
     */
    private void fetLutongSuccess(String lusucs) {
        mLuTongOrderListBean = GetJsonToJavaBean.getInstance().transition(lusucs, LuTongOrderListBean.class);
        if (mLuTongOrderListBean != null && mLuTongOrderListBean.getCode() == 0) {
            handleLuTongBaoYueSuccess();
        } else {
            mLuTongOrderListBean = null;
            handleLuTongBaoYueFailure();
        }
    }

    @Override
    public void onSuccess(String data, int... flag) {
        // flag[0] is the tag supplied to fetchData; an empty flag array would throw here.
        switch (flag[0]) {
            case FLAG_LUTONG:  //陆通 会员记录
                fetLutongSuccess(data);
                break;
            case FLAG_LUTONG_DEBOOK: //陆通退订
                fetLuTongDeBookSuccess(data);
                break;
            case FLAG_BAOYUE_RECORDS:  //包月会员记录
                fetBaoYueData(data);
                break;
            case FLAG_BAOYUE_DEBOOK: //包月退订
                LogUtil.e("jsx=FLAG_BAOYUE_DEBOOK=", "" + data);
                handelBaoYueDeBook(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int... flag) {
        switch (flag[0]) {
            case FLAG_LUTONG:   //陆通 会员记录
                handleLuTongBaoYueFailure();
                break;
            case FLAG_BAOYUE_RECORDS:   //包月会员记录
                break;
            case FLAG_LUTONG_DEBOOK:  //陆通退订
                ToastUtil.showToast(getActivity(),
                        "退订失败");
                break;
            case FLAG_BAOYUE_DEBOOK: //包月退订
                ToastUtil.showToast(getActivity(),
                        "退订失败");
                break;
            default:
                break;
        }
    }


    /**
     * Falls through to the BaoYue request so that a LuTong failure still shows the monthly
     * subscriptions.
     */
    private void handleLuTongBaoYueFailure() {
        isLuTongData = false;
        getBaoYueData();
    }


    private void handleLuTongBaoYueSuccess() {
        // An empty LuTong list shows the no-record state, but the BaoYue request after the if/else
        // still runs and may fill the list.
        if (mLuTongOrderListBean.getOrderStatusList().size() == 0) {
            isLuTongData = false;
            adaptNodata();
        } else {
            isLuTongData = true;

            for (int i = 0; i < mLuTongOrderListBean.getOrderStatusList().size(); i++) {
                // Maps a LuTong order onto the BaoYue bean shape so the adapter can show both
                // sources alike. The product id becomes catlogId, and the non-empty channelId is
                // what later routes a cancel to the LuTong endpoint.
                OrderStatusInfoBean orderStatusInfoBean = (OrderStatusInfoBean) mLuTongOrderListBean.getOrderStatusList().get(i);
                monthSubscribeListBean = new MonthSubscribeListBean();
                monthSubscribeListBean.setSubscribedate(orderStatusInfoBean.getOrderDate());
                monthSubscribeListBean.setExpireTime(orderStatusInfoBean.getExpiredDate());
                monthSubscribeListBean.setCatlogId(orderStatusInfoBean.getProductId());
                monthSubscribeListBean.setChannelId(orderStatusInfoBean.getChannelId());
                monthSubscribeListBean.setInfofee(orderStatusInfoBean.getPrice());
                // Auto-renew still active (canceledRenew is "no") maps to status "1"; any other
                // value, including null, maps to "9". A successful cancel later sets status "0".
                if ("no".equals(orderStatusInfoBean.getCanceledRenew())) {
                    monthSubscribeListBean.setStatus("1");
                } else {
                    monthSubscribeListBean.setStatus("9");
                }
                mbeanlist.add(monthSubscribeListBean);
            }

            callBack.callBackOfStudyMember("data");
            setDateToAdapt();

        }
       // Runs on both branches, so the BaoYue records are requested after every successful LuTong
       // parse.
       getBaoYueData();
    }

    private void fetchLuTongBaoYueResult() {
        try {
            PresenterHolder.getInstance().createPresenter(this)
                    .fetchData("http://203.0.113.10:5000/boss-api/read/get-unexpired-order-list",
                            getLuTongJson(), FLAG_LUTONG);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request body carries only the channel serial number stored under channel_sn_key as
     * userId.
     */
    public JSONObject getLuTongJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", AppPreference.getString(getActivity(), "channel_sn_key"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    public void getBaoYueData() {

        try {
            PresenterHolder.getInstance().createPresenter(this)
                    .fetchData("http://m.study.example/client/interface/getUserMonthSubscribes" + datadotting,
                            getConsumeJson(), FLAG_BAOYUE_RECORDS);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the catalog id of the clicked entry; the response arrives as FLAG_BAOYUE_DEBOOK and is
     * handled by handelBaoYueDeBook.
     */
    private void  deBookBaoYue(){
        JSONObject jsonObjectBoSee = new JSONObject();
        try {
            jsonObjectBoSee.put("catalogId", nid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance().createPresenter(this)
                    .fetchData("http://m.study.example/client/interface/unMonthSubscribe" + datadotting,
                            jsonObjectBoSee, FLAG_BAOYUE_DEBOOK);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves each login field to preferences only when it is non-null, so missing fields keep their
     * earlier stored values. It then continues the step that needed the login: loading records
     * when isFromLuTong is true, otherwise sending the BaoYue cancel.
     */
    private void handleOTTUserLoginSuccess( boolean isFromLuTong) {
        // 登录成功
        if (userLoginBean != null
                && userLoginBean.getUserInfo() != null
                && userLoginBean.getUserInfo().getUserId()!= null) {
            AppPreference.putString(mActivity, "user_id",
                    userLoginBean.getUserInfo().getUserId());
        }

        if (userLoginBean != null
                && userLoginBean.getUserInfo() != null
                && userLoginBean.getUserInfo().getPayMsisdn()!= null) {
            AppPreference.putString(mActivity,
                    "payMsisdn",
                    userLoginBean.getUserInfo().getPayMsisdn());
        }
        if (userLoginBean != null
                && userLoginBean.getTokenId() != null) {
            AppPreference.putString(mActivity, "tokenId",
                    userLoginBean.getTokenId());
        }

        if (userLoginBean != null
                && userLoginBean.getUserInfo() != null
                && userLoginBean.getUserInfo().getNickname() != null) {
            AppPreference
                    .putString(mActivity, "nickname",
                            userLoginBean
                                    .getUserInfo().getNickname());

        }


        if (isFromLuTong) {
            getBaoYueData();
        } else {
            deBookBaoYue();
        }


    }


    /**
     * On a records-path failure the empty layout is shown; on a cancel-path failure only a toast
     * is shown.
     */
    private void handleOTTUserLoginFailure(boolean isFromLuTong) {
        loaddialog.cancel();
        if (isFromLuTong) {
            mOrderNoneLinearLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtil.showToast(getActivity(),
                    "退订失败");
       
        }
    }

    private void handelBaoYueDeBook(String data) {
        ResultBean resultBean = null;
        try {
            resultBean = GetJsonToJavaBean.getInstance().transition(
                    data, ResultBean.class);
            if (resultBean.getResultInfo().getResultCode().equals(
                    "200")) {
                ToastUtil.showToast(getActivity(),
                        "退订成功");
                // deBookId is the adapter position of the click; it indexes mbeanlist because
                // setDateToAdapt passed that same list to the adapter.
                monthSubscribeListBean = mbeanlist.get(deBookId);
                monthSubscribeListBean.setStatus("0");
                adapt.notifyItemChanged(deBookId);


            } else {
                ToastUtil.showToast(getActivity(),
                        ""+resultBean.getResultInfo().getResultMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void fetLuTongDeBookSuccess(String dataS) {

        LuTongOrderListBean bookMarkList = GetJsonToJavaBean.getInstance().transition(dataS, LuTongOrderListBean.class);
        // Code 0 means the renewal was cancelled. Any other code, or a response that cannot be
        // parsed, is shown as already unsubscribed.
        if (bookMarkList != null && bookMarkList.getCode() == 0) {
            ToastUtil.showToast(getActivity(),
                    "退订成功");
            monthSubscribeListBean = mbeanlist.get(deBookId);
            monthSubscribeListBean.setStatus("0");
            adapt.notifyItemChanged(deBookId);
        } else {
            ToastUtil.showToast(getActivity(),
                    "您已成功退订，无需再次退订");
        }

    }

    /**
     * Identifies the order by user serial number, channel id and product id, all captured when the
     * entry was clicked.
     */
    private void fetchLuTongDebookResult() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", AppPreference.getString(getActivity(), "channel_sn_key"));
            jsonObject.put("channelId", channelId);
            jsonObject.put("productId", nid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance().createPresenter(this)
                    .fetchData("http://203.0.113.10:5000/boss-api/united/order/cancel-renew",
                            jsonObject, FLAG_LUTONG_DEBOOK);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showOrderTuidingDialog() {
        // A new dialog is created for each click and kept in the field so the confirm button can
        // dismiss it.
        dialog = new Mydialog(mActivity, R.style.pay_result_dialog_style);
        dialog.init();
        dialog.show();

    }

    public void loginSuccess(UserLoginBean logoinData,boolean isFromLuTong) {
        userLoginBean = logoinData;
        handleOTTUserLoginSuccess(isFromLuTong);
    }

    /**
     * Re-enables the first-request flag for an order-path failure unless the channel code is one
     * of the two excluded literals. The UI work is then posted through handler, because login
     * callbacks can arrive on the worker thread started in goToLogin.
     */
    public void loginFailure(boolean isHaveOrder) {
        String channelCode = AppPreference.getString(getActivity(),
                "channel_code_key", "");
        if (isHaveOrder && !channelCode.equals("J0030066")
                && !channelCode.equals("J0030065")) {
            isFirstRequest = true;
        }
        final boolean isHaveOrders = isHaveOrder;
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleOTTUserLoginFailure(isHaveOrders);
            }
        });
    }
    /**
     * Paging values for the BaoYue request, sent as strings: offset 0 and 50 records.
     */
    public JSONObject getConsumeJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("start", "0");
            jsonObject.put("count", "50");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }



    /**
     * ch_type "1" marks a login started for loading records (see goToLogin); anything else
     * continues a cancel. An empty login payload is handled as a failure.
     */
    @Override
    public void onSuccess(String logoinData, HashMap<String, String> map) {
        String ch_type = map.get("ch_type");
        boolean isGetData = false;
        if (ch_type.equals("1")) {isGetData = true;}
        if (StringTools.isNotEmpty(logoinData)){
        userLoginBean = GetJsonToJavaBean.getInstance().transition(
                logoinData, UserLoginBean.class);
        loginSuccess(userLoginBean, isGetData);}else {
            loginFailure(isGetData);

        }

    }

    @Override
    public void onError(int code, HashMap<String, String> map) {
        String ch_type = map.get("ch_type");
        boolean isGetData = false;
        if (ch_type.equals("1")) {
            isGetData = true;
        }
        loginFailure(isGetData);
    }



    public class Mydialog extends Dialog {

        public Mydialog(Context context, int theme) {
            super(context, theme);
        }

        public void init() {
            setContentView(R.layout.mystudy_member_tuiding_dialog);
            RoundBgButton surebutton = (RoundBgButton) findViewById(R.id.button_sure);
            RoundBgButton dimissbutton = (RoundBgButton) findViewById(R.id.button_no);
            // Routes by the channelId captured on click: a non-empty value means a LuTong order
            // (cancel renewal), otherwise a BaoYue subscription (unsubscribe).
            surebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (channelId!=null && !channelId.isEmpty()) {
                      fetchLuTongDebookResult();
                    } else {
                       deBookBaoYue();
                    }
                }
            });
            dimissbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Runs the channel login on a new thread and gives this fragment as the listener. The map
     * tells the callbacks which path to continue, and records requests also set needs to "true".
     */
    private void goToLogin(final boolean isFromLuTong) {
        isFirstRequest = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Channellogoin logoin = new Channellogoin();
                HashMap<String, String> map = new HashMap<>();
                if (isFromLuTong) {
                    map.put("needs", "true");
                    map.put("ch_type", "1");
                } else {
                    map.put("ch_type", "0");
                }
                logoin.getLogin(getActivity(), map,StudyMemberFragment.this);
            }
        }).start();
    }

    /**
     * Created with the no-arg constructor, so it posts to the looper of the thread that constructs
     * the fragment. It has no message cases and is only used for post.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }

    };

    /**
     * Returning true tells the host activity that the key is consumed here. DPAD_UP is kept at the
     * first row when the title is set, and always for the special channel. DPAD_LEFT is always
     * kept. DPAD_DOWN is kept only while the list is empty.
     */
    public boolean needHandleMainActivityKeyEvent(int keyCode) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                String study_branchs = AppPreference.getString(getContext(),
                        "channel_code_key", "");
                if (!study_branchs.equals("J0140014")) {
                    if (curSelection == 0 && mTitleLayout != null) {
                        return true;
                    }
                } else {
                    return true;
                }

                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:

                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (mbeanlist.size() == 0) {
                    return true;
                }
        }

        return false;
    }

    /**
     * Maps the focused row to a thumb value that counts down from the top. Example with 5 items:
     * row 0 gives 5, row 1 gives 3, row 4 gives 0, with max 5, so row 0 is the only row not offset
     * by one.
     */
    private void setProgress(int curPos) {
        int progress;
        if (curPos == 0) {
            progress = itemTotalCount - curPos;
        } else {
            progress = itemTotalCount - curPos - 1;
        }

        mVerticalSeekbar.setMax(itemTotalCount);
        mVerticalSeekbar.setThumb(progress);
    }

    /**
     * 将 yyyy-MM-dd 格式的日期转换为毫秒数，为空或解析失败时返回 0
     */

    public long getSecondsFromDate(String date) {
        // Blank input returns 0, which setDateToAdapt treats as long expired.
        if (date == null || date.trim().equals("")) {
            return 0;
        }

        long dateSec = 0;
        // Parses in the device's default time zone, so the result is local midnight of that date
        // in milliseconds, despite the method's name.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateSec = df.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateSec;
    }
}
