/*
 * Shows the signed-in user's order and subscription list in a TV-style, key-driven list and lets
 * the user cancel a subscription from it. Loading runs as a chain of steps: lazyLoad asks for
 * unexpired orders, then goToLogin signs in through Channellogoin. A successful login fetches
 * monthly subscriptions, and then consume records. Each step appends rows to the shared
 * mContentInfoBeans list before the consume-record handlers hand that list to the adapter.
 * Presenter replies arrive through onSuccess/onFailure keyed by a FLAG_ constant, and login
 * replies arrive through onSuccess/onError keyed by the "ch_type" map entry. UI work is funnelled
 * through mHandler, which drops messages once mIsSceneEffective is false.
 */
package com.chinamobile.hestudy.fragment.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.my.ConsumeOrderAdapter;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.MonthSubscribeBean;
import com.chinamobile.hestudy.bean.MonthSubscribeListBean;
import com.chinamobile.hestudy.bean.ResultBean;
import com.chinamobile.hestudy.bean.UserLoginBean;
import com.chinamobile.hestudy.bean.my.ConsumeRecordsBean;
import com.chinamobile.hestudy.bean.my.LuTongOrderListBean;
import com.chinamobile.hestudy.bean.my.OrderInfoBean;
import com.chinamobile.hestudy.bean.my.OrderStatusInfoBean;
import com.chinamobile.hestudy.fragment.LazyFragment;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.OrderPrompt;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.talletra.serianumber.ChannelPay;
import com.chinamobile.hestudy.utils.HttpRequest;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.StringTools;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Mark:消费记录
 *
 */
@SuppressLint("ValidFragment")
public class MyOrderFragment extends LazyFragment implements OrderPrompt.OnClickFromPrompt, IView, GetUserInfofromChannel {

    /**
     * Progress dialog shown in initData and cancelled when the consume-record step or a failed
     * data login finishes.
     */
    private LoadingDialog loaddialog;
    private ListView mListView;
    /**
     * Parsed consume-record reply; it stays null until fetConsume runs, and onFragmentVisible
     * tests it.
     */
    private ConsumeRecordsBean mConsumeRecordsBean;
    /**
     * Parsed unexpired-order reply, read later by both consume-record handlers; fetLutongSuccess
     * resets it to null when the reply code is not 0.
     */
    private LuTongOrderListBean mLuTongOrderListBean;
    private ConsumeOrderAdapter mAdapter;
    /**
     * Scratch reference reused by every builder and cancel handler for the row currently being
     * created or updated.
     */
    private OrderInfoBean mContentInfoBean;
    private LinearLayout mNetWorkErrorLayout;
    private LinearLayout mOrderNoneLinearLayout;
    private OrderPrompt mPromptDialog;
    /**
     * Set by handleBaoYueUserLoginSuccess and cleared by handleBaoYueUserLoginFailure; the rest of
     * this code only logs it.
     */
    private boolean isLoading = false;
    /**
     * True once the subscription step has added at least one row; the consume-record handlers use
     * it to decide whether there is anything to show.
     */
    private boolean isBaoYueData = false;
    /**
     * True when the unexpired-order reply had a non-empty order list; those orders are turned into
     * rows only in the consume-record handlers.
     */
    private boolean isLuTongData = false;
    /**
     * Set once the list has been filled; DPAD_DOWN in needHandleMainActivityKeyEvent moves focus
     * into the list only when it is true.
     */
    private boolean islogin = false;
    /**
     * Session id used by the portal-style requests; fetchUserLoginResult writes it from a worker
     * thread, and getJsessionId writes it from an OkHttp callback.
     */
    private String mJsessionId = null;
    private String mBaoYueResult = null;
    /**
     * Single backing list given to the adapter. Rows are appended in order: subscriptions, then
     * unexpired orders, then consume records. Nothing in this class clears it, so each reload
     * appends.
     */
    private List<OrderInfoBean> mContentInfoBeans = new ArrayList<>();
    /**
     * nid, deBookName, status and deBookId describe the row chosen for cancellation; they are set
     * in onItemClick and read by the cancel requests and their result handlers.
     */
    private String nid;
    private String deBookName;
    private String status;
    private int deBookId;

    /**
     * Message codes handled by mHandler, in success/failure pairs; each code must stay distinct
     * from the others in the same switch.
     */
    private final static int GET_CONSUME_RECORDS_DATA_SUCCESS = 101;
    private final static int GET_CONSUME_RECORDS_DATA_FAILURE = 102;

    private final static int BAOYUE_USER_LOGIN_SUCCESS = 103;
    private final static int BAOYUE_USER_LOGIN_FAILURE = 104;

    private final static int GET_BAOYUE_RECORDS_DATA_SUCCESS = 105;
    private final static int GET_BAOYUE_RECORDS_DATA_FAILURE = 106;

    private final static int BAOYUE_DEBOOK_LOGIN_SUCCESS = 107;
    private final static int BAOYUE_DEBOOK_LOGIN_FAILURE = 108;

    private final static int BAOYUE_DEBOOK_SUCCESS = 109;
    private final static int BAOYUE_DEBOOK_FAILURE = 110;

    private final static int OTT_USER_AUTO_REGISTER_SUCCESS = 111;
    private final static int OTT_USER_AUTO_REGISTER_FAILURE = 112;

    private final static int LUTONG_BAOYUE_SUCCESS = 113;
    private final static int LUTONG_BAOYUE_FAILURE = 114;
    private TextView mobile;
    /**
     * Request tags passed to fetchData and echoed back as flag[0] in onSuccess/onFailure, so each
     * reply can be routed to its parser.
     */
    private static final int FLAG_LUTONG = 1;
    private static final int FLAG_CONSUME = 2;
    private static final int FLAG_LUTONG_DEBOOK = 3;
    private static final int FLAG_BAOYUE_RECORDS = 4;
    private static final int FLAG_BAOYUE_DEBOOK = 5;

    /**
     * Session cookie slot; no code in this class assigns or reads it.
     */
    private Cookie seesionCookie;
    /**
     * 标志位，标志已经初始化完成。
     */
    private boolean isPrepared;

    /**
     * Lets lazyLoad run initData only once per successful cycle. goToLogin clears it, and
     * loginFailure or the no-data network-error path set it back so the next visibility triggers a
     * retry.
     */
    private boolean isFirstRequest=true;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the attaching activity in the inherited mActivity field, which the adapter and the
        // preference writes use.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private RelativeLayout mTitleLayout;

    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics: start on resume and end on pause, under the same page name.
        MobclickAgent.onPageStart("MyOrderFragment");
    }

    //友盟统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyOrderFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.my_order_detail_fragment_layout,
                container, false);
        LogUtil.e("jsx=MyOrderFragment==","onCreateView");
        mobile= (TextView) mRootView.findViewById(R.id.mobile_tv);
        // For one specific channel code the fragment only reveals the mobile text view and skips
        // init. In that case the list, adapter and dialog are never created and no data is
        // requested.
        if(AppPreference.getString(getContext(),"channel_code_key","").equals("J0140014")){
            mobile.setVisibility(View.VISIBLE);
        }else{
            // Views must be bound before lazyLoad, because lazyLoad needs isPrepared, which
            // initView sets.
            init();
        }

        return mRootView;
    }

    /**
     * Binds views first, then attempts the first load, which proceeds only if the fragment is
     * already visible.
     */
    private void init() {
        initView();
        lazyLoad();
    }

    private void initView() {
        mListView = (ListView) mRootView.findViewById(R.id.listview);
        loaddialog = new LoadingDialog(getActivity());
        mNetWorkErrorLayout = (LinearLayout) mRootView.findViewById(R.id.network_error_linear_layout);
        mOrderNoneLinearLayout = (LinearLayout) mRootView.findViewById(R.id.personal_none_record);
        mTitleLayout = (RelativeLayout) mRootView.findViewById(R.id.rss_title);
        mAdapter = new ConsumeOrderAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        // Marks the views as ready so that lazyLoad called later from visibility changes can
        // proceed.
        isPrepared=true;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row's nid, channel and state decide whether and how it can be cancelled;
                // channelId later chooses between the order-cancel request and the
                // login-then-unsubscribe path.
                nid = mContentInfoBeans.get(position).getNid();
                channelId=mContentInfoBeans.get(position).getChannel();
                status = mContentInfoBeans.get(position).getState();
                // Only rows in state "1" with a non-empty nid open the cancel prompt. Unexpired
                // orders get "1" when their renewal has not been cancelled, and other rows carry
                // the state the server sent.
                if (TextUtils.isEmpty(nid) || !status.equals("1")) {
                    return;
                }
                // The list position doubles as the index into mContentInfoBeans, since the adapter
                // is given that same list.
                deBookId = position;
                deBookName = mContentInfoBeans.get(position).getContentName();
                showOrderPromptDialog();
            }
        });
        mListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Consumes left/right presses so horizontal navigation does not leave the list.
                return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            }
        });
        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {

                // A null view means no real row is under the selection, so the focus highlight is
                // removed.
                if (arg1 == null) {
                    mAdapter.setFocusedItemIndex(-1);
                } else {
                    mAdapter.setFocusedItemIndex(arg2);

                }
                // One-shot: the first selection event after creation clears the highlight, so the
                // list's automatic initial selection is not drawn as focused.
                if (inited) {
                    inited = false;
                    mAdapter.setFocusedItemIndex(-1);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Resets the order button background of every visible child when the selection is
                // lost.
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    mListView.getChildAt(i).findViewById(R.id.order_btn).setBackgroundResource(R.drawable.btn_n);
                }

            }
        });

    }

    /**
     * True until the first onItemSelected call consumes it.
     */
    boolean inited = true;

    /**
     * Opens the cancel confirmation for deBookName with this fragment as the callback; the dialog
     * returns through onDebookPromptSuccessDilog. Nothing happens if the fragment is detached.
     */
    protected void showOrderPromptDialog() {
        if (getActivity() != null) {
            mPromptDialog = new OrderPrompt(getActivity(),
                    R.style.order_activity_dialog_style, R.layout.order_prompt, deBookName, "", "", "",this,"debook");
            mPromptDialog.show();
        }


    }

    @Override
    public void onDebookPromptSuccessDilog() {

        // The dialog is closed before the request starts, so its result is reported only by toast.
        if (mPromptDialog != null && mPromptDialog.isShowing()) {
            mPromptDialog.dissMiss();
        }
        // Rows carrying a channel id came from the unexpired-order list and are cancelled
        // directly. Others need a fresh login (goToLogin(false)), whose success then calls
        // deBookBaoYue.
        if (!TextUtils.isEmpty(channelId)){
            fetchLuTongDebookResult();
        }else{
            goToLogin(false);
        }

    }

    /**
     * Requests the given URL with a client whose in-memory cookie jar records cookies per HttpUrl.
     * It then looks for a cookie named jsessionid (case-insensitive) and reports success or
     * failure through mHandler.
     */
    private void getJsessionId(String url) {
        // Local store shared by the jar's save and load callbacks; it lives only as long as this
        // client.
        HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<HttpUrl, List<Cookie>>();
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {

                    @Override
                    public void saveFromResponse(HttpUrl url,
                                                 List<Cookie> cookies) {
                        cookieStore.put(url, cookies);
                        LogUtil.e("jsx=getJsessionId=","saveFromResponse");
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        LogUtil.e("jsx=getJsessionId=","loadForRequest");
                        List<Cookie> cookies = cookieStore.get(url);
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // The request is asynchronous, so mJsessionId is written on OkHttp's callback thread and
        // the result is passed to the UI through mHandler messages.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("jsx=getJsessionId=","onFailure");
                mHandler.sendEmptyMessage(BAOYUE_DEBOOK_LOGIN_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.e("jsx=getJsessionId=","onResponse");
                // Scans each stored URL's cookies from last to first; each jsessionid cookie found
                // posts its own success or failure message.
                Iterator iter = cookieStore.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    entry.getKey();
                    List<Cookie> val = (List<Cookie>) entry.getValue();
                    if (!val.isEmpty()) {
                        for (int i = val.size(); i > 0; i--) {
                            Cookie cookie = val.get(i - 1);
                            if (cookie.name().equalsIgnoreCase("jsessionid")) {
                                if (cookie != null) {
                                    mJsessionId = cookie.value();
                                }
                                if (mJsessionId != null && !TextUtils.isEmpty(mJsessionId)) {
                                    mHandler.sendEmptyMessage(BAOYUE_DEBOOK_LOGIN_SUCCESS);
                                } else {
                                    mHandler.sendEmptyMessage(BAOYUE_DEBOOK_LOGIN_FAILURE);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs the unsubscribe request for nid with the session from mJsessionId on a worker thread,
     * because startGetData blocks. The raw reply is stored in debookResult for the success
     * handler.
     */
    private void handleBaoYueDebookLoginSuccess() {
        new Thread() {
            @Override
            public void run() {
                debookResult = httpRequest.startGetData("http://www.study-portal.example/u/unSubscribe", "nid=" + nid, mJsessionId);

                Log.e("jsx=sjd",debookResult);
                // A null or empty reply counts as failure; any other text is passed on and judged
                // by its resultCode.
                if (debookResult!=null&&!TextUtils.isEmpty(debookResult))
                    mHandler.sendEmptyMessage(BAOYUE_DEBOOK_SUCCESS);
                else
                    mHandler.sendEmptyMessage(BAOYUE_DEBOOK_FAILURE);
            }
        }.start();


    }
    /**
     * Shows the cancel-failed toast.
     */
    private void handleBaoYueDebookFailure() {
        ToastUtil.showToast(getActivity(),"退订失败");
    }
    private String debookResult;
    /**
     * Parses debookResult as JSON. Code 25904 shows the already-cancelled toast. Codes 200 or
     * 20000 mark the row as state "0" and refresh the list. Any other code, or a JSON error,
     * changes nothing on screen.
     */
    private void handleBaoYueDebookSuccess() {
        Log.e("jsx=chinamobile",debookResult);
        try {
            JSONObject jsonobj=new JSONObject(debookResult);
           String resultCode=jsonobj.getString("resultCode");
            if(resultCode.equals("25904")){
                ToastUtil.showToast(getActivity(),"您已成功退订，无需再次退订");
            }else if(resultCode.equals("200")||resultCode.equals("20000")) {
                ToastUtil.showToast(getActivity(),"退订成功");
                // Removing and re-adding at deBookId keeps the row in place while storing the
                // updated bean; for example, cancelling row 2 leaves it at index 2 with state "0".
                mContentInfoBean = mContentInfoBeans.get(deBookId);
                mContentInfoBean.setState("0");
                mContentInfoBeans.remove(deBookId);
                mContentInfoBeans.add(deBookId, mContentInfoBean);
                mAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Blocking HTTP helper shared by the worker-thread requests in this class.
     */
    private HttpRequest httpRequest = new HttpRequest();
    private String channelId;
    /**
     * Entry point of the load chain: shows the loading dialog, then asks for unexpired orders; the
     * dialog stays up until a consume-record or login-failure handler cancels it.
     */
    private void initData() {

        loaddialog.show();
        fetchLuTongBaoYueResult();
    }

    /**
     * Posts the user's channel serial number to the unexpired-order endpoint; the reply returns as
     * FLAG_LUTONG. If the call throws IOException it is only logged, and the chain stops with the
     * dialog still showing.
     */
    private void fetchLuTongBaoYueResult() {
        try {
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://203.0.113.10:5000/boss-api/migu-read/get-unexpired-order-list", getLuTongJson(), FLAG_LUTONG);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the cancel-renewal body from the stored user serial, the row's channelId and nid as
     * productId. The reply returns as FLAG_LUTONG_DEBOOK.
     */
    private void fetchLuTongDebookResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", AppPreference.getString(getActivity(), "channel_sn_key"));
            json.put("channelId", channelId);
            json.put("productId", nid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://203.0.113.10:5000/boss-api/united/order/cancel-renew", json, FLAG_LUTONG_DEBOOK);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed or rejected order query still continues to login, but with no order rows to add.
     */
    private void handleLuTongBaoYueFailure() {
        isLuTongData = false;
        goToLogin(true);
    }

    /**
     * An empty order list counts as no data; in both cases the chain moves on to a data-loading
     * login.
     */
    private void handleLuTongBaoYueSuccess() {
        if (mLuTongOrderListBean.getOrderStatusList().size() == 0) {
            isLuTongData = false;
        } else {
            isLuTongData = true;
        }
        goToLogin(true);

    }


    /**
     * Logs in against the portal from a worker thread, using an account built from the stored
     * serial number. The returned session id, or null on failure, goes to mJsessionId and is
     * signalled through mHandler.
     */
    private void fetchUserLoginResult() {
        new Thread() {
            @Override
            public void run() {
                mJsessionId = httpRequest.startLoginCheck("http://www.study-portal.example/c/userLogin", "msisdn=OTT_" + AppPreference.getString(getActivity(), "channel_sn_key") + "&password=" + ChannelPay.encryptPassword("PASSWORD_PLACEHOLDER"));

                if (mJsessionId == null) {
                    mHandler.sendEmptyMessage(BAOYUE_USER_LOGIN_FAILURE);
                } else {
                    mHandler.sendEmptyMessage(BAOYUE_USER_LOGIN_SUCCESS);
                }
            }
        }.start();
    }

    /**
     * Fetches the first page of up to 20 subscriptions using the current session. A null or empty
     * body is reported as failure, and any other body is parsed later by
     * handleBaoYueRecordsDataSuccess.
     */
    private void fetchMyBaoYueResult() {
        new Thread() {
            @Override
            public void run() {
                mBaoYueResult = httpRequest.startGetData("http://www.study-portal.example/p/mybaoyue.jsp", "vt=9&pageNo=1&pageSize=20", mJsessionId);
                if (mBaoYueResult == null || mBaoYueResult.length() == 0) {
                    mHandler.sendEmptyMessage(GET_BAOYUE_RECORDS_DATA_FAILURE);
                } else {
                    mHandler.sendEmptyMessage(GET_BAOYUE_RECORDS_DATA_SUCCESS);
                }
            }
        }.start();
    }

    /**
     * Requests consume records with the paging body from getConsumeJson; the reply returns as
     * FLAG_CONSUME and is parsed by fetConsume.
     */
    private void fetchConsumeRecords() {
        try {
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.study-portal.example/client/interface/getConsumeRecords", getConsumeJson(), FLAG_CONSUME);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment. Codes without a case, such as the login-failure code of getJsessionId, fall to
     * default and are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops every message when mIsSceneEffective is false, so late replies do not touch
            // views the fragment no longer shows.
            if (!mIsSceneEffective) {
                return;
            }
            switch (msg.what) {
                case GET_CONSUME_RECORDS_DATA_SUCCESS:
                    handleConsumeRecordsDataSuccess();
                    break;

                case GET_CONSUME_RECORDS_DATA_FAILURE:
                    handleConsumeRecordsDataFailure();
                    break;

                case BAOYUE_USER_LOGIN_SUCCESS:
                    handleBaoYueUserLoginSuccess();
                    break;

                case BAOYUE_USER_LOGIN_FAILURE:
                    handleBaoYueUserLoginFailure();
                    break;

                case GET_BAOYUE_RECORDS_DATA_SUCCESS:
                    handleBaoYueRecordsDataSuccess();
                    break;

                case GET_BAOYUE_RECORDS_DATA_FAILURE:
                    handleBaoYueRecordsDataFailure();
                    break;
                case BAOYUE_DEBOOK_LOGIN_SUCCESS:
                    handleBaoYueDebookLoginSuccess();
                    break;
                case BAOYUE_DEBOOK_SUCCESS:
                    handleBaoYueDebookSuccess();
                    break;
                case BAOYUE_DEBOOK_FAILURE:
                    handleBaoYueDebookFailure();
                    break;
                case LUTONG_BAOYUE_FAILURE:
                    handleLuTongBaoYueFailure();
                    break;
                case LUTONG_BAOYUE_SUCCESS:
                    handleLuTongBaoYueSuccess();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment's presenter; the same call runs in onDestroyView, so whichever
        // runs first releases it.
        PresenterHolder.getInstance().remove(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PresenterHolder.getInstance().remove(this);
    }

    private UserLoginBean userLoginBean;

    /**
     * Keeps the parsed login and continues with either data loading or cancellation, depending on
     * isGetData.
     */
    public void loginSuccess(UserLoginBean userLoginBean, boolean isGetData) {
        this.userLoginBean = userLoginBean;
        handleOTTUserLoginSuccess(isGetData);
    }

    /**
     * Handles a failed login for either purpose, and may run on the login worker thread.
     */
    public void loginFailure(final boolean isGetData) {
        String channelCode=AppPreference.getString(getActivity(),"channel_code_key","");
        // Only for data loads, and not for two specific channel codes, is isFirstRequest reset so
        // that the next visibility retries the whole load.
        if(isGetData &&!channelCode.equals("J0030066")&&!channelCode.equals("J0030065") ) {
            isFirstRequest = true;
        }
        // View changes are posted to mHandler because this may be called off the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleOTTUserLoginFailure(isGetData);
            }
        });
    }

    /**
     * Saves user id, pay number, token and nickname to preferences, each only if present, so
     * missing fields keep their old stored values. It then continues the flow that requested the
     * login.
     */
    private void handleOTTUserLoginSuccess(boolean isGetData) {
        if (null != userLoginBean && null != userLoginBean.getUserInfo() && null != userLoginBean.getUserInfo().getUserId()) {
            AppPreference.putString(mActivity, "user_id", userLoginBean.getUserInfo().getUserId());
        }
        if (null != userLoginBean && null != userLoginBean.getUserInfo() && null != userLoginBean.getUserInfo().getPayMsisdn()) {
            AppPreference.putString(mActivity, "payMsisdn", userLoginBean.getUserInfo().getPayMsisdn());
        }

        if (null != userLoginBean && null != userLoginBean.getTokenId()) {
            AppPreference.putString(mActivity, "tokenId", userLoginBean.getTokenId());
        }
        if (null != userLoginBean && null != userLoginBean.getUserInfo() && null != userLoginBean.getUserInfo().getNickname()) {
            AppPreference.putString(mActivity, "nickname", userLoginBean.getUserInfo().getNickname());
        }
        // true fetches monthly subscriptions (FLAG_BAOYUE_RECORDS); false sends the unsubscribe
        // for the chosen row (FLAG_BAOYUE_DEBOOK).
        if (isGetData) {
            getBaoYueData();
        } else {
            deBookBaoYue();
        }
    }

    /**
     * Posts the chosen row's nid as catalogId to the unsubscribe endpoint; the result is handled
     * in handelBaoYueDeBook.
     */
    private void deBookBaoYue() {
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", nid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.study-portal.example/client/interface/unMonthSubscribe", json, FLAG_BAOYUE_DEBOOK);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the loading dialog. A failed data login shows the empty-orders layout, and a failed
     * cancel login shows a toast.
     */
    private void handleOTTUserLoginFailure(boolean isGetData) {

        loaddialog.cancel();
        //加载数据时显示无订单，退订时提示退订失败
        if (isGetData) {
            mOrderNoneLinearLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtil.showToast(getActivity(), "退订失败");
        }
    }

    /**
     * Session obtained: marks loading and starts the subscription fetch with a clean isBaoYueData.
     */
    private void handleBaoYueUserLoginSuccess() {
        isLoading = true;
        isBaoYueData = false;
        fetchMyBaoYueResult();
    }
    /**
     * Login failed: continues the chain through goToLogin(true) with no subscription data.
     */
    private void handleBaoYueUserLoginFailure() {
	    isLoading = false;
        isBaoYueData = false;
        goToLogin(true);
     }
    /**
     * Subscription fetch failed: continues to login with isBaoYueData false.
     */
    private void handleBaoYueRecordsDataFailure() {
        isBaoYueData = false;

        goToLogin(true);
    }

    /**
     * Parses the subscription reply and appends one row per entry in mybaoyuelist, but only when
     * the "login" field is "true".
     */
    private void handleBaoYueRecordsDataSuccess() {
        try {
            LogUtil.e("jsx=chinamobile",mBaoYueResult);
            JSONTokener jsonParser = new JSONTokener(mBaoYueResult);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            String login = person.getString("login");
            // isBaoYueData is true only if the array has at least one entry; an empty array leaves
            // it false.
            if (login != null && login.equals("true")) {
                JSONArray array = new JSONArray(person.getString("mybaoyuelist"));
                isBaoYueData = false;
                for (int j = 0; j < array.length(); j++) {
                    JSONObject lan = array.getJSONObject(j);
                    isBaoYueData = true;
                    mContentInfoBean = new OrderInfoBean();
                    mContentInfoBean.setTime(lan.getString("SubscribeDate"));
                    // The text OTT is stripped from catalog names, and the dot is removed from
                    // prices, so "5.00" becomes "500".
                    mContentInfoBean.setContentName(lan.getString("CatalogName").replace("OTT", ""));
                    mContentInfoBean.setNid(lan.getString("CatalogId"));
                    mContentInfoBean.setOrderFee(lan.getString("price").replace(".", ""));
                    mContentInfoBean.setState(lan.getString("Status"));
                    mContentInfoBeans.add(mContentInfoBean);
                }
            } else {
                mHandler.sendEmptyMessage(GET_BAOYUE_RECORDS_DATA_FAILURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether parsing succeeded or not, so the chain continues to login in every case.
        goToLogin(true);
    }


    /**
     * 去登陆
     *
     * @param isGetData 是否是获取数据，否则退订
     */
    private void goToLogin(final boolean isGetData) {
        // Cleared before the login starts so that a lazyLoad during the login does not begin a
        // second load.
        isFirstRequest=false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Channellogoin logoin = new Channellogoin();
                HashMap<String, String> map = new HashMap<>();
                LogUtil.e("jsx=orderfragment","goToLogin");
                // ch_type is echoed back in the callback map and is how onSuccess/onError tell a
                // data load ("1") from a cancel ("0").
                if (isGetData){
                    map.put("needs", "true");
                    map.put("ch_type", "1");
                }
                else {
                    map.put("ch_type", "0");
                }
                // Runs on a new thread; the result comes back through this fragment's
                // onSuccess(String, HashMap) or onError.
                logoin.getLogin(getActivity(), map, MyOrderFragment.this);
            }
        }).start();

    }

    /**
     * Final step of a load whose consume-record reply parsed with a non-null order list. It turns
     * the unexpired orders into rows, appends the consume records, and then picks between showing
     * the list and the empty layout.
     */
    private void handleConsumeRecordsDataSuccess() {

        Log.e("chinamobile", "isBaoYueData" + isBaoYueData);
        Log.e("chinamobile", "isLoading" + isLoading);
        Log.e("chinamobile", "isLuTongData" + isLuTongData);
        loaddialog.cancel();

        // Unexpired orders become rows named with the product name plus 包. State "1" (cancellable)
        // is used when canceledRenew is "no", and "9" otherwise, for example "yes".
        if (isLuTongData) {
            for (int i = 0; i < mLuTongOrderListBean.getOrderStatusList().size(); i++) {
                OrderStatusInfoBean orderStatusInfoBean = mLuTongOrderListBean.getOrderStatusList().get(i);
                mContentInfoBean = new OrderInfoBean();
                mContentInfoBean.setTime(orderStatusInfoBean.getOrderDate());
                mContentInfoBean.setContentName(orderStatusInfoBean.getProductName() + "包");
                mContentInfoBean.setNid(orderStatusInfoBean.getProductId());
                mContentInfoBean.setChannel(orderStatusInfoBean.getChannelId());
                mContentInfoBean.setOrderFee(orderStatusInfoBean.getPrice());
                if ("no".equals(orderStatusInfoBean.getCanceledRenew())) {
                    mContentInfoBean.setState("1");
                } else {
                    mContentInfoBean.setState("9");
                }
                mContentInfoBeans.add(mContentInfoBean);
            }
        }

        // A 200 result with records appends them after the subscription and order rows. A 200
        // result with an empty list still shows the list if either earlier step produced rows.
        if (null != mConsumeRecordsBean && null != mConsumeRecordsBean.getResultInfo() && mConsumeRecordsBean.getResultInfo().getResultCode().equals("200")) {
            if (mConsumeRecordsBean.getOrderInfoList() != null && mConsumeRecordsBean.getOrderInfoList().size() != 0) {
                mTitleLayout.setVisibility(View.VISIBLE);

                mContentInfoBeans.addAll(mConsumeRecordsBean.getOrderInfoList());
                mAdapter.setItems(mContentInfoBeans);

                mAdapter.notifyDataSetChanged();
                islogin = true;

            } else if (isBaoYueData) {

                mTitleLayout.setVisibility(View.VISIBLE);
                mAdapter.setItems(mContentInfoBeans);
                mAdapter.notifyDataSetChanged();
                islogin = true;

            } else if (isLuTongData) {
                mTitleLayout.setVisibility(View.VISIBLE);
                mAdapter.setItems(mContentInfoBeans);
                mAdapter.notifyDataSetChanged();
                islogin = true;
            } else {
                mOrderNoneLinearLayout.setVisibility(View.VISIBLE);
            }
        } else if (isBaoYueData || isLuTongData) {
            mTitleLayout.setVisibility(View.VISIBLE);
            mAdapter.setItems(mContentInfoBeans);
            mAdapter.notifyDataSetChanged();
            islogin = true;
        }
    }

    /**
     * Consume-record step failed or returned no list. If earlier steps produced rows, they are
     * still shown. Otherwise the network-error layout appears and the load may be retried.
     */
    private void handleConsumeRecordsDataFailure() {
        Log.e("chinamobile", "isBaoYueData" + isBaoYueData);
        Log.e("chinamobile", "isLuTongData" + isLuTongData);
        Log.e("chinamobile", "isLoading" + isLoading);

        // Order rows are built here as well, because the success handler that normally builds them
        // does not run on this path.
        if (isLuTongData || isBaoYueData) {
            loaddialog.cancel();
            mTitleLayout.setVisibility(View.VISIBLE);
            if (isLuTongData) {
                for (int i = 0; i < mLuTongOrderListBean.getOrderStatusList().size(); i++) {
                    OrderStatusInfoBean orderStatusInfoBean = mLuTongOrderListBean.getOrderStatusList().get(i);
                    mContentInfoBean = new OrderInfoBean();
                    mContentInfoBean.setTime(orderStatusInfoBean.getOrderDate());
                    mContentInfoBean.setContentName(orderStatusInfoBean.getProductName() + "包");
                    mContentInfoBean.setNid(orderStatusInfoBean.getProductId());
                    mContentInfoBean.setChannel(orderStatusInfoBean.getChannelId());
                    mContentInfoBean.setOrderFee(orderStatusInfoBean.getPrice());
                    if ("no".equals(orderStatusInfoBean.getCanceledRenew())) {
                        mContentInfoBean.setState("1");
                    } else {
                        mContentInfoBean.setState("9");
                    }
                    mContentInfoBeans.add(mContentInfoBean);
                }

            }
            mAdapter.setItems(mContentInfoBeans);

            mAdapter.notifyDataSetChanged();
        }
        // No rows from any step: the load is treated as failed.
        if (!isBaoYueData && !isLuTongData) {
            loaddialog.cancel();

            if (isBaoYueData) {
                mTitleLayout.setVisibility(View.VISIBLE);
                mAdapter.setItems(mContentInfoBeans);
                mAdapter.notifyDataSetChanged();
            } else {
                // Allows the next lazyLoad to start the whole chain again.
                isFirstRequest=true;

                mNetWorkErrorLayout.setVisibility(View.VISIBLE);

            }

        }


    }

    /**
     * On becoming visible, hides the network-error layout when no consume-record list has been
     * loaded, so a retry starts from a clean screen.
     */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // The null check covers the channel that skips initView, where the layouts are never
        // bound.
        if (mNetWorkErrorLayout != null && (mConsumeRecordsBean == null || mConsumeRecordsBean.getOrderInfoList() == null)) {
            mNetWorkErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when this fragment consumes the key from the host activity and false to let the
     * activity handle it.
     */
    @Override
    public boolean needHandleMainActivityKeyEvent(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // For the channel without a list, UP is consumed without touching the list.
            if(!AppPreference.getString(getContext(),"channel_code_key","").equals("J0140014")){
                int curSelection = mListView.getSelectedItemPosition();
                // UP on the first row clears the highlight and returns false, so the activity can
                // move focus out of the list.
                if (curSelection == 0 && mTitleLayout != null) {
                    mAdapter.setFocusedItemIndex(-1);
                    mAdapter.notifyDataSetChanged();
                    return false;
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // DOWN enters the list at row 0 only after a load has filled it (islogin); otherwise
            // the key is not consumed.
            if (mTitleLayout != null && islogin) {
                mListView.setFocusable(true);
                mListView.requestFocus();
                mAdapter.setFocusedItemIndex(0);
                mListView.setSelection(0);
                mAdapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPromptSuccessDilog() {

    }

    @Override
    public void onOplPromptSuccessDilog() {

    }

    @Override
    public void onPromptFailureDilog() {

    }

    /**
     * Request body containing the channel serial number from preferences, used by the
     * unexpired-order query.
     */
    public JSONObject getLuTongJson() {
        JSONObject json = new JSONObject();
        try {

            json.put("userId", AppPreference.getString(getActivity(), "channel_sn_key"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }


    /**
     * Routes presenter failures by flag[0].
     */
    @Override
    public void onFailure(int... flag) {
        // flag[0] is read without a length check, so callers must pass at least one flag.
        switch (flag[0]) {
            case FLAG_LUTONG:
                handleLuTongBaoYueFailure();
                break;
            case FLAG_LUTONG_DEBOOK:
                ToastUtil.showToast(getActivity(), "退订失败");
                break;
            case FLAG_CONSUME:
            	mHandler.sendEmptyMessage(GET_CONSUME_RECORDS_DATA_FAILURE);
                break;
            // A failed subscription fetch is not fatal; the chain continues with consume records.
            case FLAG_BAOYUE_RECORDS:
                fetchConsumeRecords();
                break;
            case FLAG_BAOYUE_DEBOOK:
                ToastUtil.showToast(getActivity(), "退订失败");
                break;
            default:
                break;
        }

    }

    /**
     * Routes successful presenter replies by flag[0] to their parsers.
     */
    @Override
    public void onSuccess(String data, int... flag) {
        switch (flag[0]) {
            case FLAG_LUTONG:
                fetLutongSuccess(data);
                break;

            case FLAG_CONSUME:
                fetConsume(data);
                break;
            case FLAG_LUTONG_DEBOOK:
                fetLuTongDeBookSuccess(data);
                break;
            // Subscription rows must be appended before consume records are requested, so that
            // they stay ahead of later rows in the list.
            case FLAG_BAOYUE_RECORDS:
                LogUtil.e("jsx=FLAG_BAOYUE_RECORDS=", data + "");
                fetBaoYueData(data);
                fetchConsumeRecords();
                break;
            case FLAG_BAOYUE_DEBOOK:
                LogUtil.e("jsx=FLAG_BAOYUE_DEBOOK=", data + "");
                handelBaoYueDeBook(data);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the subscription reply into MonthSubscribeBean and appends one row per entry when the
     * result code is "200". Any parse or null error is caught, which leaves isBaoYueData false and
     * no rows added.
     */
    private void fetBaoYueData(String data) {
        isBaoYueData = false;
        try {
            MonthSubscribeBean resultBean = GetJsonToJavaBean.getInstance().transition(data, MonthSubscribeBean.class);
            // An empty list with code 200 adds nothing and keeps isBaoYueData false.
            if (resultBean.getResultInfo().getResultCode().equals("200")
                    && resultBean.getMonthSubscribeList().size() > 0) {
                for (MonthSubscribeListBean lan : resultBean.getMonthSubscribeList()) {
                    isBaoYueData = true;
                    mContentInfoBean = new OrderInfoBean();
                    mContentInfoBean.setTime(lan.getSubscribedate());
                    mContentInfoBean.setContentName(lan.getMonthName());
                    mContentInfoBean.setNid(lan.getCatlogId());
                    mContentInfoBean.setOrderFee(lan.getInfofee());
                    mContentInfoBean.setState(lan.getStatus());
                    mContentInfoBeans.add(mContentInfoBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the unsubscribe reply. On "200" it marks the row as state "0"; otherwise it shows the
     * server's message, with +"" turning a null message into "null". Exceptions are caught and
     * nothing is shown.
     */
    private void handelBaoYueDeBook(String data) {
        try {
            ResultBean resultBean = GetJsonToJavaBean.getInstance().transition(data, ResultBean.class);
            if (resultBean.getResultInfo().getResultCode().equals("200")) {
                //退订成功
                ToastUtil.showToast(getActivity(), "退订成功");
                // Relies on deBookId still pointing at the same row; the list is not rebuilt
                // between the click and this reply.
                mContentInfoBean = mContentInfoBeans.get(deBookId);
                mContentInfoBean.setState("0");
                mContentInfoBeans.remove(deBookId);
                mContentInfoBeans.add(deBookId, mContentInfoBean);
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(getActivity(), resultBean.getResultInfo().getResultMsg() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Judges the cancel-renewal reply by a numeric code of 0. A missing or non-zero code shows the
     * already-cancelled toast instead of an error.
     */
    private void fetLuTongDeBookSuccess(String data) {
        LuTongOrderListBean luTongOrderListBean = GetJsonToJavaBean.getInstance().transition(data, LuTongOrderListBean.class);
        // Success marks the row as state "0", which also stops onItemClick from offering it again.
        if (luTongOrderListBean != null && luTongOrderListBean.getCode() == 0) {
            //退订成功
            ToastUtil.showToast(getActivity(), "退订成功");
            mContentInfoBean = mContentInfoBeans.get(deBookId);
            mContentInfoBean.setState("0");
            mContentInfoBeans.remove(deBookId);
            mContentInfoBeans.add(deBookId, mContentInfoBean);
            mAdapter.notifyDataSetChanged();

        } else {
            ToastUtil.showToast(getActivity(), "您已成功退订，无需再次退订");
        }
    }

    /**
     * Stores the consume-record reply. A null bean or a null order list goes down the failure
     * path, and an empty list goes down the success path.
     */
    private void fetConsume(String data) {
        mConsumeRecordsBean = GetJsonToJavaBean.getInstance().transition(data, ConsumeRecordsBean.class);
        if (mConsumeRecordsBean != null && mConsumeRecordsBean.getOrderInfoList() != null) {
            mHandler.sendEmptyMessage(GET_CONSUME_RECORDS_DATA_SUCCESS);
        } else {
            mHandler.sendEmptyMessage(GET_CONSUME_RECORDS_DATA_FAILURE);
        }
    }

    /**
     * Accepts the order reply only when it parses and its code is 0. Otherwise the bean is
     * discarded so the later handlers do not use a rejected reply.
     */
    private void fetLutongSuccess(String data) {
        mLuTongOrderListBean = GetJsonToJavaBean.getInstance().transition(data, LuTongOrderListBean.class);
        if (mLuTongOrderListBean != null && mLuTongOrderListBean.getCode() == 0) {
            handleLuTongBaoYueSuccess();
        } else {
            mLuTongOrderListBean = null;
            handleLuTongBaoYueFailure();
        }
    }

    /**
     * Paging body with start "0" and count "20", shared by the consume-record and subscription
     * requests.
     */
    public JSONObject getConsumeJson() {
        JSONObject json = new JSONObject();
        try {

            json.put("start", "0");
            json.put("count", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Called on visibility changes and from init; it loads only when the views are bound, the
     * fragment is visible, and isFirstRequest allows a new cycle.
     */
    @Override
    protected void lazyLoad() {
        // Skipping before isPrepared avoids touching the dialog and list before initView has
        // created them.
        if (!isPrepared || !isVisible) {
            return;
        }
        // Repeat visits reuse the current list; only the reset paths allow another network load.
        if (isFirstRequest) {
            initData();
        } else {
            LogUtil.e("jsx=lazyLoad=", "不再去请求");
        }

    }

    /**
     * Requests the user's monthly subscriptions with the same paging body; the reply returns as
     * FLAG_BAOYUE_RECORDS.
     */
    public void getBaoYueData() {
        try {
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.study-portal.example/client/interface/getUserMonthSubscribes", getConsumeJson(), FLAG_BAOYUE_RECORDS);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Login callback: a non-empty body is parsed as UserLoginBean and treated as success, and an
     * empty body as failure.
     */
    @Override
    public void onSuccess(String logoinData, HashMap<String, String> map) {
        // ch_type is read without a null check and is expected to be the entry goToLogin placed in
        // the map.
        String loginType = map.get("ch_type");
        boolean isGetData = false;
        if (loginType.equals("1")) {
            isGetData = true;
        }
        if (StringTools.isNotEmpty(logoinData)) {
            userLoginBean = GetJsonToJavaBean.getInstance().transition(logoinData, UserLoginBean.class);
            loginSuccess(userLoginBean, isGetData);

        } else {
            loginFailure(isGetData);
        }
    }

    /**
     * Login error: the purpose is recovered from ch_type in the same way, and the call goes to
     * loginFailure.
     */
    @Override
    public void onError(int errorCode, HashMap<String, String> param) {
        String loginType = param.get("ch_type");
        boolean isGetData = false;
        if (loginType.equals("1")) {
            isGetData = true;
        }
        loginFailure(isGetData);
    }

}
