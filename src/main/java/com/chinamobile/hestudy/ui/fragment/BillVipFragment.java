/*
 * Lists the user's monthly subscriptions in a single-column grid, requesting the first 50 when the
 * view is built for a logged-in user and again on refreshData. The response is handled
 * asynchronously, after initView has looked up the content container and empty label. A non-"200"
 * result code is shown as a toast. Otherwise the empty label or the content container is made
 * visible, and a new BillVipAdapter replaces the grid's adapter.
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
import com.chinamobile.hestudy.model.result.MonthSubscribeList;
import com.chinamobile.hestudy.ui.adapter.BillVipAdapter;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillVipFragment extends BaseFragment {
    private BillVipAdapter mAdapter;
    private VerticalGridView mRecyclerView;
    private LinearLayout mContain;
    private TextView empty;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill, container, false);
        mRecyclerView = (VerticalGridView) rootView.findViewById(R.id.bill_rv);
        mRecyclerView.setNumColumns(1);
        if (PreferenceUtils.isLogin()) {
            getMonthlyInfoList();
        }
        mContain = (LinearLayout) rootView.findViewById(R.id.bill_vip_content);
        empty = (TextView) rootView.findViewById(R.id.bill_vip_empty);
        return rootView;
    }

    public void refreshData() {
        getMonthlyInfoList();
    }

    public void getMonthlyInfoList() {
        JsonObject params = new JsonObject();
        params.addProperty("start", 0);
        params.addProperty("count", 50);
        NetManager.majorApi().getUserMonthSubscribes(params).enqueue(new Callback<MonthSubscribeList>() {
            @Override
            public void onResponse(Call<MonthSubscribeList> call, Response<MonthSubscribeList> response) {
                // A null body returns silently, while a transport failure below shows a toast.
                if (response.body() == null) {
                    return;
                }
                if (!"200".equals(response.body().resultInfo.code)) {
                    UtilsPlus.showToast(response.body().resultInfo.info);
                } else {
                    // This only sets one view to VISIBLE and sets neither to GONE, so the other
                    // view keeps whatever visibility it already had.
                    if (response.body().list.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        mContain.setVisibility(View.VISIBLE);
                    }
                    mAdapter = new BillVipAdapter(BillVipFragment.this, response.body().list);
                    mRecyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(Call<MonthSubscribeList> call, Throwable t) {
                // Toast needs the activity as its context, so a detached fragment skips it.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_LONG).show();
            }
        });
    }
}
