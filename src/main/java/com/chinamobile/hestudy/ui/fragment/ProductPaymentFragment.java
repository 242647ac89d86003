/*
 * Offers a course for purchase. It builds one or two MonthCatalog entries from the Course and
 * Catalog in the arguments. When both entries exist it shows them as a horizontal list; when only
 * the single-purchase entry exists it starts payment at once. Payment runs through ChannelPay,
 * with a pay_type chosen from the entry's monthlyType, and the outcome decides whether the hosting
 * activity is finished. The isNeedExit flag is set while the list is built and read later by the
 * payment error callback, so list building must come before any payment.
 */
package com.chinamobile.hestudy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.account.ChannelPay;
import com.chinamobile.hestudy.account.CheckPayResultListener;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.MonthCatalog;
import com.chinamobile.hestudy.ui.adapter.ProductPaymentAdapter;
import com.chinamobile.hestudy.ui.custom.OnRecyclerViewItemListener;
import com.chinamobile.hestudy.utils.EasyMap;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.ArrayList;
import java.util.List;

public class ProductPaymentFragment extends BaseFragment implements OnRecyclerViewItemListener {

    private static final String EXTRA_COURSE = "extra_course";
    private static final String EXTRA_CATALOG = "extra_catalog";
    private RecyclerView recyclerView;
    private TextView title;
    private List<MonthCatalog> OTTBaoYueList;
    private Course course;
    private Catalog catalog;
    /**
     * True only in direct-payment mode. A failed payment then closes the activity, because there
     * is no list to return to.
     */
    private boolean isNeedExit;//是否销毁当前页面

    public static ProductPaymentFragment newInstance(Course course, Catalog catalog) {

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_COURSE, course);
        args.putParcelable(EXTRA_CATALOG, catalog);
        ProductPaymentFragment fragment = new ProductPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_mine_vip, container, false);
        title = (TextView) rootView.findViewById(R.id.vip_tv_title);
        title.setText("产品订购");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.vip_rv_content);
        // Entries sit side by side in a single horizontal row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Both values come from newInstance. course is dereferenced without a check in
        // createMonthCatalogInfo, so it must be present.
        course = getArguments().getParcelable(EXTRA_COURSE);
        catalog = getArguments().getParcelable(EXTRA_CATALOG);

        createMonthCatalogInfo(catalog);
        return rootView;
    }

    /**
     * The package entry is added only when the catalog has a catalogId. The course entry is always
     * added last, so the list holds either [package, course] or just [course]. The body reads the
     * catalog field rather than info, which is the same object here because initView passes
     * catalog.
     */
    private void createMonthCatalogInfo(Catalog info) {
        OTTBaoYueList = new ArrayList<>();
        if (info != null && info.catalogId != null){
            MonthCatalog monthCatalog = new MonthCatalog();
            monthCatalog.catalogId = catalog.catalogId;
            monthCatalog.name = catalog.catalogName;
            monthCatalog.description = catalog.description;
            monthCatalog.realFee = catalog.realFee;
            monthCatalog.price = catalog.infoFee;
            monthCatalog.orderStatus = catalog.orderStatus;
            // The cover comes from index 1 of coverImages, so a catalog with zero or one image
            // gets an empty cover.
            if (catalog.coverImages != null && catalog.coverImages.size() > 1) {
                monthCatalog.wapCover = catalog.coverImages.get(1).imageUrl;
            } else {
                monthCatalog.wapCover = "";
            }
            monthCatalog.monthlyType = catalog.monthlyType;
            monthCatalog.chargePeriod = catalog.chargePeriod;
            OTTBaoYueList.add(monthCatalog);
        }
        MonthCatalog monthCatalog = new MonthCatalog();
        monthCatalog.catalogId = course.contentId;
        monthCatalog.name = course.contentName;
        monthCatalog.description = course.description;
        monthCatalog.realFee = course.extra.realFee;
        monthCatalog.price = course.extra.infoFee;
        monthCatalog.orderStatus = course.status;
        monthCatalog.wapCover = course.middleLogo;
        // This label marks the single-purchase entry; goToPay compares monthlyType against it to
        // choose pay_type "0".
        monthCatalog.monthlyType = "单点订购";
        OTTBaoYueList.add(monthCatalog);
        // Example: catalog is null, so the list is [course] with size 1; the title is hidden and
        // payment starts without showing the list.
        if(OTTBaoYueList.size()==1){
            //直接进支付
            isNeedExit=true;
            title.setVisibility(View.GONE);
            goToPay(OTTBaoYueList.get(0));
        }else{
            isNeedExit=false;
            ProductPaymentAdapter adapter = new ProductPaymentAdapter(getActivity(), OTTBaoYueList);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemEventListener(this);
            // Focus is requested after 300 ms so the RecyclerView has time to lay out its first
            // child. If no child exists by then, nothing gets focus.
            new Handler().postDelayed(() -> {
                if (recyclerView.getChildAt(0) != null) {
                    recyclerView.getChildAt(0).requestFocus();
                }
            }, 300);
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // orderStatus "1" means the entry is already ordered, so a toast is shown instead of
        // starting another payment.
        if ("1".equals(OTTBaoYueList.get(position).orderStatus)) {
            UtilsPlus.showToast("您已订购");
        } else {
            goToPay(OTTBaoYueList.get(position));
        }
    }

    @Override
    public void onItemSelected(View view, int position) {

    }

    /**
     * pay_type is "0" for the single-purchase entry and "1" for every other entry.
     */
    private void goToPay(MonthCatalog bean) {
        ChannelPay channelPay = new ChannelPay(bean);
        EasyMap map = new EasyMap();
        if ("单点订购".equals(bean.monthlyType)){
            map.put("pay_type", "0");
        }else {
            map.put("pay_type", "1");
        }

        channelPay.pay(getActivity(), map, getActivity().getFragmentManager(), new CheckPayResultListener() {
            @Override
            public void onSuccess() {
                // Success closes the whole hosting activity, not only this fragment.
                getActivity().finish();
            }

            @Override
            public void onError(String msg) {
                UtilsPlus.showToast("订购失败");
                // Other components can listen for this action. In list mode the fragment stays
                // open so the user can pick again.
                getActivity().sendBroadcast(new Intent().setAction("app_pay_fail"));
                if (isNeedExit ){
                    getActivity().finish();
                }
            }
        });

    }
}
