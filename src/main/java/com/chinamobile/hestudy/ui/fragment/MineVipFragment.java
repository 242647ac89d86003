/*
 * Dialog listing monthly subscription packages whose names end in "OTT" in a horizontal list, and
 * starting payment for one not yet ordered. onCreateView requests all packages and shows a loading
 * dialog. getMySubscribes filters the response, installs a fresh adapter and keeps the filtered
 * list in monthCatalogs so click positions index into it. Both payment outcomes refetch the list
 * to refresh order status, and BACK removes the activity's blur after a short delay.
 */
package com.chinamobile.hestudy.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.account.ChannelPay;
import com.chinamobile.hestudy.account.CheckPayResultListener;
import com.chinamobile.hestudy.model.MonthCatalog;
import com.chinamobile.hestudy.model.result.MonthCatalogList;
import com.chinamobile.hestudy.ui.adapter.BaoYueListAdapter;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.ui.custom.OnRecyclerViewItemListener;
import com.chinamobile.hestudy.utils.EasyMap;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.utils.network.NetAction;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

public class MineVipFragment extends DialogFragment implements OnRecyclerViewItemListener, DialogInterface.OnKeyListener {
    private Activity activity;

    private List<MonthCatalog> monthCatalogs = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;

    public static MineVipFragment newInstance() {
        MineVipFragment fragment = new MineVipFragment();
        // Applies the blur dialog theme; create instances through this factory to get it.
        fragment.setStyle(STYLE_NORMAL, R.style.EtsyBlurDialogTheme);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_mine_vip, container, false);
        // Routes dialog key events to onKey for the BACK cleanup.
        getDialog().setOnKeyListener(this);
        activity = getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.vip_rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        getBaoYueList();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        return rootView;
    }

    private void getBaoYueList() {
        // start and count are sent as empty strings.
        JsonObject params = new Params().add("start", "").add("count", "").toJson();
        NetManager.majorApi().getMonthlyAllInfo(params).enqueue(new NetAction<MonthCatalogList>() {
            @Override
            protected void onSuccess(MonthCatalogList body, Object mark) {
                // A null body leaves the loading dialog showing and the list unchanged.
                if (body != null) getMySubscribes(body);
            }
        });
    }

    private void getMySubscribes(MonthCatalogList body) {

        ArrayList<MonthCatalog> OTTBaoYueList = new ArrayList<>();
        for (MonthCatalog bean : body.list) {
            // Only names ending with "OTT" are kept; a null name would throw here.
            if(bean.name.endsWith("OTT")) OTTBaoYueList.add(bean);
        }

        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        BaoYueListAdapter baoYueListAdapter = new BaoYueListAdapter(activity, OTTBaoYueList);
        recyclerView.setAdapter(baoYueListAdapter);
        baoYueListAdapter.setOnItemEventListener(this);
        // Replaced together with the adapter so a click position always matches an entry of this
        // list.
        monthCatalogs = OTTBaoYueList;
    }
    @Override
    public void onItemClick(View view, int position) {

        // orderStatus "1" means already ordered, so a toast is shown instead of starting another
        // payment.
        if ("1".equals(monthCatalogs.get(position).orderStatus)) {
            UtilsPlus.showToast("您已订购");
        } else {

            ChannelPay channelPay = new ChannelPay(monthCatalogs.get(position));
            EasyMap map = new EasyMap();
            // pay_type is always "1" for payments started here.
            map.put("pay_type", "1");
            channelPay.pay(getActivity(), map, getActivity().getFragmentManager(), new CheckPayResultListener() {
                        @Override
                        public void onSuccess() {
                            // Success and error both reload the list, so orderStatus reflects the
                            // payment result.
                            getBaoYueList();
                        }

                        @Override
                        public void onError(String msg) {
                            getBaoYueList();
                        }
                    });
        }
    }

    @Override
    public void onItemSelected(View view, int position) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // After 300 ms removes the blur from the activity's decor view and closes a loading dialog
        // still showing; returning false lets the dialog handle BACK itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Blurry.delete((ViewGroup) activity.getWindow().getDecorView());
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                }
            }, 300);
        }
        return false;
    }
}
