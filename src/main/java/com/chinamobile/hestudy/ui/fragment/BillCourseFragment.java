/*
 * Shows the user's orders in a single-column grid. When the view is built and the user is logged
 * in, it requests the first 30 orders, and refreshData repeats the same request. The async
 * callback hides the host MyBillActivity's loading indicator. It shows a toast for a missing body
 * or a non-"200" result code. Otherwise it switches between an empty label and the content
 * container, then installs a new BillCourseAdapter over the returned list.
 */
package com.chinamobile.hestudy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.result.OrderInfo;
import com.chinamobile.hestudy.ui.activity.MyBillActivity;
import com.chinamobile.hestudy.ui.adapter.BillCourseAdapter;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillCourseFragment extends BaseFragment {
    private BillCourseAdapter mAdapter;
    private VerticalGridView mRecyclerView;
    private TextView empty;
    private LinearLayout mContain;
    private LoadingDialog loadingDialog;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course, container, false);
        mRecyclerView = (VerticalGridView) rootView.findViewById(R.id.bill_rv);
        mRecyclerView.setNumColumns(1);
        mContain = (LinearLayout) rootView.findViewById(R.id.bill_course_content);
        empty = (TextView) rootView.findViewById(R.id.bill_course_empty);
        // A logged-out user gets the bare layout with no request, so the visibility of the empty
        // label and the content container is left as the layout defines it.
        if (PreferenceUtils.isLogin()) {
            getOrderInfoList();
        }
        return rootView;
    }

    public void refreshData() {
        getOrderInfoList();
    }

    /**
     * The window is fixed at start 0 and count 30. Each successful response replaces the grid's
     * adapter rather than appending, so a refresh shows exactly the latest result.
     */
    public void getOrderInfoList() {
        JsonObject params = new JsonObject();
        params.addProperty("start", 0);
        params.addProperty("count", 30);
        NetManager.majorApi().getOrderInfoLists(params).enqueue(new Callback<OrderInfo>() {
            @Override
            public void onResponse(Call<OrderInfo> call, Response<OrderInfo> response) {
                // The callback can arrive after the fragment has detached, when getActivity() is
                // null. The cast assumes the host is MyBillActivity.
                if (getActivity() != null) {
                    ((MyBillActivity) getActivity()).hideLoading();
                }
                // A null body, for example from a non-2xx HTTP response, gets the generic failure
                // toast. The result code and list are not read in that case.
                if (response.body() == null) {
                    UtilsPlus.showToast("网络请求失败");
                } else if (!"200".equals(response.body().resultInfo.code)) {
                    UtilsPlus.showToast(response.body().resultInfo.info);
                } else {
                    // Exactly one of the two views is made visible and the other hidden. A refresh
                    // that goes from some orders to none therefore swaps them correctly.
                    if (response.body().list.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        mContain.setVisibility(View.GONE);
                    } else {
                        mContain.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    }
                    mAdapter = new BillCourseAdapter(BillCourseFragment.this, response.body().list, getActivity());
                    mRecyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(Call<OrderInfo> call, Throwable t) {
                // Both the toast and hiding the loading indicator need the activity, so nothing
                // happens if the fragment has detached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_LONG).show();
                    ((MyBillActivity) getActivity()).hideLoading();
                }
            }
        });
    }
}
