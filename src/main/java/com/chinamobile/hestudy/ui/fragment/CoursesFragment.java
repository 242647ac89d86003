/*
 * Shows one catalog's courses in a four-column grid that loads pages of 40 as the user moves
 * focus, and lets the user cancel a monthly subscription. initView reads the arguments set by
 * newInstance and starts the first fetch, whose response installs the adapter and records the
 * total count. onItemSelected moves the seek bar and asks for the next page, which createLists
 * appends. The unsubscribe button opens a confirm dialog whose buttons also call onClick;
 * confirming fetches order info, and that info then drives the external unsubscribe call.
 */
package com.chinamobile.hestudy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.VerticalGridView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.App;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.model.result.OrderInfoBean;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.adapter.ChildrenChannelAdapter;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.ui.custom.UnSubscribeDialog;
import com.chinamobile.hestudy.ui.custom.VerticalSeekBar;
import com.chinamobile.hestudy.utils.Logger;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;
import com.cyvevo.library.OuterPay;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 目录课程fragment
 */
public class CoursesFragment extends BaseFragment implements ChildrenChannelAdapter.onItemEventListener,
        View.OnClickListener {
    public static final String UN_SUBSCRIBE = "unSubscribe";
    public static final String PRODUCT_ID = "productId";
    private VerticalSeekBar seekBar;
    private VerticalGridView mCourseRv;
    /**
     * Start index sent as "start" in the course request; it begins at 1 and each page request
     * moves it forward by requestCount.
     */
    private int skipCount = 1;
    private int requestCount = 40;
    private ChildrenChannelAdapter adapter;
    private List<Course> mDatas = new ArrayList<>();
    private String catalogId;
    private int mTotalCount;
    private UnSubscribeDialog dialog;
    private TextView unSubscribeBtn;
    private LoadingDialog loadingDialog;
    /**
     * Cleared once a page comes back shorter than requestCount, which stops further page requests.
     */
    private boolean hasLoadItem = true;
    private String productId;

    /**
     * The keys written here are the ones initView reads back, so both places must change together.
     */
    public static CoursesFragment newInstance(String catalogId, String catalogTitle, boolean isUnSubscribe
            , String productId) {
        Bundle args = new Bundle();
        CoursesFragment fragment = new CoursesFragment();
        args.putString("course_id", catalogId);
        args.putString("catalog_title", catalogTitle);
        args.putBoolean(UN_SUBSCRIBE, isUnSubscribe);
        args.putString(PRODUCT_ID, productId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topic, container, false);
        mCourseRv = (VerticalGridView) rootView.findViewById(R.id.topic_rv);
        mCourseRv.setNumColumns(4);
        mCourseRv.setHasFixedSize(true);
        adapter = new ChildrenChannelAdapter(getActivity(), mDatas);
        adapter.setOnItemEventListener(this);
        seekBar = (VerticalSeekBar) rootView.findViewById(R.id.seekbar);
        TextView tv_title = (TextView) rootView.findViewById(R.id.topic_tv_title);
        String title = getArguments().getString("catalog_title");
        catalogId = getArguments().getString("course_id");
        productId = getArguments().getString(PRODUCT_ID);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(catalogId)) {
            // Retrofit on Android delivers callbacks on the main thread after initView returns, so
            // loadingDialog is assigned before any callback touches it.
            getCatalogList(catalogId);
        }
        //加载数据弹出对话框
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        boolean isUnSubscribe = getArguments().getBoolean(UN_SUBSCRIBE);
        unSubscribeBtn = (TextView) rootView.findViewById(R.id.topic_unSubscribe_btn);
        unSubscribeBtn.setVisibility(isUnSubscribe ? View.VISIBLE : View.GONE);
        return rootView;
    }


    private void getCatalogList(String catalogId) {
        JsonObject params = Params.call()
                .add("catalogId", catalogId)
                .add("channelCode", "")
                .add("start", skipCount)
                .add("count", requestCount)
                .toJson();
        NetManager.majorApi().getCourseList(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                CourseList data = Utils.json2obj(response.body(), CourseList.class);
                // An empty list adds nothing. A response without a list rolls back like a failure.
                if (data != null && Utils.checkNotNull(data.list)) {
                    createLists(data);
                } else {
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                    // Moving skipCount back lets the same page be requested again on a later
                    // selection; an empty but present list keeps the advance.
                    if (data == null || data.list == null) skipCount -= requestCount;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                // A failed request moves the start index back by the page size, as above.
                skipCount -= requestCount;
            }

        });
    }

    private void createLists(CourseList data) {
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        mDatas.addAll(data.list);
        // Only the first page sees skipCount 1, so only it sets the adapter, stores totalCount and
        // wires the unsubscribe button; mTotalCount keeps that first value.
        if (skipCount == 1) {
            mCourseRv.setAdapter(adapter);
            mTotalCount = data.totalCount;
            createUnSubscribeBtn();
        } else {
            // The new items take the tail of mDatas, e.g. 40 existing plus 40 new inserts from
            // position 40 with count 40.
            adapter.notifyItemRangeInserted(mDatas.size() - data.list.size(), data.list.size());
        }
        //判断长度是否请求到了最后一页
        if (!(data.list.size() == requestCount)) {
            hasLoadItem = false;
        }
    }


    @Override
    public void onItemSelected(View view, int position) {
        setSeekBar(position);
        // Fires only once the focused position passes the current start index: with skipCount 1,
        // focusing position 2 requests start 41, and the next request waits for a position past
        // 41.
        if (position > skipCount && hasLoadItem) {
            skipCount += requestCount;
            getCatalogList(catalogId);
            loadingDialog.show();
        }
    }

    @Override
    public void onChangeFragment(int position) {

    }

    @Override
    public void onItemClickListener(View view, int position) {
        Course course = mDatas.get(position);
        // Opens the detail screen with the contentId of the clicked course.
        startActivity(createIntent(DetailActivity.class).putExtra("course_id", course.contentId));
    }

    private void setSeekBar(int position) {
        // Max is the index of the last grid row: 80 courses give 80/4 - 1 = 19, while 81 courses
        // give 81/4 = 20, since the extra item starts a new row.
        int temp = mTotalCount % 4 == 0 ? -1 : 0;
        int totalItem = mTotalCount / 4 + temp;
        seekBar.setMax(totalItem);
        // Progress is the row of the focused item, four items per row.
        seekBar.setProgress(position / 4);
    }

    private void createUnSubscribeBtn() {
        // Focus and the click listener are only added when newInstance asked for the button to be
        // visible.
        if (unSubscribeBtn.getVisibility() == View.VISIBLE) {
            unSubscribeBtn.setFocusable(true);
            unSubscribeBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_unSubscribe_btn:
                //点击退订按钮后需要弹出对话框
                dialog = UnSubscribeDialog.create(getActivity(), this);
                dialog.show();
                break;
            case R.id.btn_select_no:
                dialog.dismiss();
                break;
            case R.id.btn_select_yes:
                // The order info request is only started here; the dialog is closed right away
                // while the request runs in the background.
                getUnSubscribeInfo();
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void getUnSubscribeInfo() {
        // The catalog id is sent as "spearId" next to the product id given to newInstance.
        JsonObject obj = Params.call()
                .add("productId", productId)
                .add("spearId", catalogId)
                .toJson();
        NetManager.majorApi().unSubscribe(obj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                OrderInfoBean info = Utils.json2obj(response.body(), OrderInfoBean.class);
                // Only "200" goes on to the payment call; "25904" shows the already-unsubscribed
                // message, and any other code is logged and reported as missing info.
                if ("200".equals(info.resultCode)){
                    startUnSubscribe(info);
                } else if ("25904".equals(info.resultCode)) {
                    UtilsPlus.showToast("包月已退订");
                } else {
                    Logger.e((info.resultCode));
                    UtilsPlus.showToast("未获取退订信息");
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                UtilsPlus.showToast("退订数据获取异常");
            }
        });
    }

    private void startUnSubscribe(OrderInfoBean bean) {
        OuterPay outerPay = new OuterPay(getActivity());
        // Order fields from the info response are combined with the stored "msisdn" preference and
        // the analytics channel to form the request for the external unsubscribe call.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", bean.info.orderId);
        map.put("tel", PreferenceUtils.get("msisdn"));
        map.put("spCode", bean.info.spCode);
        map.put("channelCode", AnalyticsConfig.getChannel(App.context));
        map.put("spServCode", bean.info.spServCode);
        map.put("fee", bean.info.fee);
        outerPay.unSubscribe(map, resultCode -> {
            // The callback's "resultCode" string is parsed as an int, and only 1 counts as
            // success.
            int resultCode1 = Integer.valueOf(resultCode.get("resultCode"));
            if (loadingDialog != null)
                loadingDialog.cancel();
            if (resultCode1 == 1) {
                UtilsPlus.showToast("恭喜您，退订成功，将于下月生效。");
                // Hiding the button after a successful cancel keeps the user from starting a
                // second one from this screen.
                unSubscribeBtn.setVisibility(View.GONE);
            } else {
                UtilsPlus.showToast("退订失败,请稍候重试！");
            }

        });
    }
}
