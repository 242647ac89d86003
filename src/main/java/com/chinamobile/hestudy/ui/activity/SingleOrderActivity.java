/*
 * Shows the order screen for one course and starts payment by D-pad key. It reads the course from
 * the intent, fetches that course's catalogs, and keeps the last one whose name ends in "OTT" as
 * the monthly package. If that package has a catalogId and at least three cover images, its third
 * image fills the screen. D-pad down then pays for the single course, and D-pad center pays for
 * the package. Otherwise ProductPaymentFragment replaces the content and the keys are ignored
 * here. A successful payment finishes with RESULT_OK; a failed one sets RESULT_CANCELED and
 * broadcasts "app_pay_fail".
 */
package com.chinamobile.hestudy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.account.ChannelPay;
import com.chinamobile.hestudy.account.CheckPayResultListener;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.MonthCatalog;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.ui.fragment.ProductPaymentFragment;
import com.chinamobile.hestudy.utils.EasyMap;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.utils.network.NetAction;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

public class SingleOrderActivity extends BaseActivity {

    public static final String COURSE_MODEL = "course_model";
    private ImageView imageView;

    private Catalog baoYueBean;
    private Course course;
    private LoadingDialog loadingDialog;
    /**
     * Set to true once the fragment takes over, so onKeyDown no longer starts a payment.
     */
    private boolean disableUpAndDown = false;

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        FrameLayout frameLayout = new FrameLayout(this);
        // The id lets the fragment transaction in getBaoYueLists replace this container's content;
        // the -1 sizes are MATCH_PARENT.
        frameLayout.setId(R.id.order_container);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.setBackgroundResource(R.drawable.bg_common);
        frameLayout.setFocusable(false);

        imageView = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        imageView.setLayoutParams(params);

        frameLayout.addView(imageView);
        setContentView(frameLayout);

        // The course extra must be present; getDataByCourseId and createSingleBean read its fields
        // directly.
        course = getIntent().getParcelableExtra(COURSE_MODEL);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        getDataByCourseId();
    }

    private void getDataByCourseId() {
        JsonObject params = Params.call().add("courseId", course.contentId).toJson();

        NetManager.majorApi().getCatalogListByCourseId(params)
                .enqueue(new NetAction<CatalogInfo>() {
                    @Override
                    protected void onSuccess(CatalogInfo body, Object mark) {
                        // When the body fails Utils.checkNotNull, the dialog is closed (unless the
                        // activity is finishing) and a retry toast is shown instead of loading the
                        // package.
                        if (!Utils.checkNotNull(body)) {
                            if (!isFinishing() && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            UtilsPlus.showToast("网络异常,请稍候重试!");
                        } else {
                            getBaoYueLists(body);
                        }
                    }
                });
    }

    private void getBaoYueLists(CatalogInfo body) {

        // A finishing activity gets no dialog changes, image load or fragment commit.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // the last catalog whose name ends with "OTT" is the monthly package
        baoYueBean = new Catalog();
        // Later matches overwrite earlier ones; if none match, the freshly created Catalog stays
        // and the check below decides the layout.
        for (Catalog list : body.catalogList) {
            if (list.catalogName.endsWith("OTT")) {
                this.baoYueBean = list;
            }
        }

        if (baoYueBean.catalogId != null && baoYueBean.coverImages.size() >= 3) {
            disableUpAndDown = false;
            // Index 2 is the third cover image, which is why at least three are required.
            String imageUrl = baoYueBean.coverImages.get(2).imageUrl;
            Glide.with(this)
                    .load(imageUrl)
                    .transition(new DrawableTransitionOptions().crossFade(1000))
                    .into(imageView);
        } else {
            disableUpAndDown = true;
            getFragmentManager().beginTransaction().replace(R.id.order_container,
                    ProductPaymentFragment.newInstance(course, baoYueBean)).commit();
        }
    }

    private void goTopPay(MonthCatalog catalog, String paymentType) {
        ChannelPay channelPay = new ChannelPay(catalog);
        EasyMap map = new EasyMap();
        map.put("pay_type", paymentType);
        // paymentType is "0" for the single course and "1" for the package, going by the two
        // callers; it is passed as "pay_type".
        channelPay.pay(this, map, getFragmentManager(), new CheckPayResultListener() {
            @Override
            public void onSuccess() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String message) {
                setResult(RESULT_CANCELED);
                sendBroadcast(new Intent().setAction("app_pay_fail"));
            }
        });
    }

    private void createSingleBean() {
        MonthCatalog monthCatalog = new MonthCatalog();
        monthCatalog.catalogId = course.contentId;
        monthCatalog.name = course.contentName;
        monthCatalog.price = course.extra.infoFee;
        goTopPay(monthCatalog, "0");
    }

    private void createVipBean() {
        MonthCatalog monthCatalog = new MonthCatalog();
        monthCatalog.catalogId = baoYueBean.catalogId;
        monthCatalog.name = baoYueBean.catalogName;
        monthCatalog.price = baoYueBean.infoFee;
        monthCatalog.monthlyType = baoYueBean.monthlyType;
        if (baoYueBean.extra != null) {
            // Extra is created through the instance because it is an inner class of MonthCatalog.
            monthCatalog.extra = monthCatalog.new Extra();
            monthCatalog.extra.activityId = baoYueBean.extra.activityId;
            monthCatalog.realFee = baoYueBean.realFee;
            monthCatalog.extra.freeEndMonth = baoYueBean.extra.freeEndMonth;
        }
        goTopPay(monthCatalog, "1");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Payment keys are handled only while the image layout is shown; super.onKeyDown still
        // runs for every key, so back and other keys behave as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN && !disableUpAndDown) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    createSingleBean();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    createVipBean();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
