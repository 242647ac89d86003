/*
 * Shows the children of one catalog, fetched over the network, in a horizontal list. Focusing an
 * item shows its title in a balloon and a large image. Clicking an item hands the Catalog to
 * dispatchPages. A loading dialog covers the wait for the request. Key presses that come within
 * 500 ms of the last handled one are swallowed.
 */
package com.chinamobile.hestudy.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.ui.adapter.PartnerAdapter;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 伙伴页面
 */
public class PartnerActivity extends BaseActivity implements PartnerAdapter.OnItemListener {

    private RecyclerView recycler;
    private PartnerAdapter adapter;
    /**
     * Zero until the first focus event loads the large image with Glide. After that, the image is
     * copied from the focused item's own ImageView.
     */
    private int count = 0;
    private LoadingDialog loadingDialog;
    private TextView text_balloon;
    private ImageView select_image;
    /**
     * Empty until the request succeeds, and the focus handler indexes into it.
     */
    private List<Catalog> catalogs = new ArrayList<>();

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_partnerr);
        recycler = findViewById(R.id.partner_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new PartnerAdapter(this, recycler);
        adapter.setOnItemListener(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        text_balloon = findViewById(R.id.text_balloon);
        select_image = findViewById(R.id.select_image);
        getCatalogInfo();
    }

    /**
     * Time of the last key passed on to super. Swallowed keys do not update it.
     */
    private long mLastKeyDownTime =0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按键间隔限制
        long currentTime = System.currentTimeMillis();
        boolean isDealKeyEvent = false;
        // With keys at 0, 300 and 600 ms, the first is handled and the second is consumed with no
        // effect. The third is handled, because 600 ms have passed since the first.
        if ((currentTime - mLastKeyDownTime) < 500) {//500毫秒内后一次按键无效
            isDealKeyEvent = true;
        } else {
            mLastKeyDownTime = currentTime;
            isDealKeyEvent = super.onKeyDown(keyCode, event);
        }
        return isDealKeyEvent;
    }

    /**
     * 获取栏目内容
     */
    private void getCatalogInfo() {
        JsonObject params = Params.call().add("catalogId", "853513")
                .toJson();
        NetManager.majorApi().getCatalogInfo(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                CatalogInfo catalogInfo = Utils.json2obj(response.body(), CatalogInfo.class);
                if (catalogInfo != null) {
                    // Replaces the list that onItemFocusChange reads.
                    catalogs = catalogInfo.catalog.children;
                    adapter.setData(catalogs);
                    // Scrolls to catalogs.size() + 9993 before the adapter is attached; with 7
                    // children that is position 10000.
                    recycler.scrollToPosition(catalogs.size()+9993);
                    recycler.setAdapter(adapter);
                    loadingDialog.dismiss();
                }
            }

            // On a null parse result, the loading dialog stays shown.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(PartnerActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(View v, Catalog data) {
        dispatchPages(data);
    }

    @Override
    public void onItemFocusChange(View v, final int position, boolean hasFocus, String title, ImageView img) {
        if (hasFocus) {
            text_balloon.setText(title);
            // Positions are mapped back onto the list by modulo, so with 4 catalogs position 10
            // reads catalog 2.
            if (catalogs.get(position % catalogs.size()).coverImages != null) {
                if (count == 0) {
                    // Uses the third cover image, and the counter makes only the first focus event
                    // load it by URL.
                    Glide.with(PartnerActivity.this).load(catalogs.get(position % catalogs.size()).coverImages.get(2).imageUrl).apply(Utils.requestOptions()).into(select_image);
                    count++;
                } else {
                    select_image.setImageDrawable(img.getDrawable());
                }
            } else {
                select_image.setImageDrawable(getResources().getDrawable(R.drawable.img_partner_default));
            }
            // Title and image are shown 280 ms after focus arrives, while losing focus hides them
            // at once.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    text_balloon.setVisibility(View.VISIBLE);
                    select_image.setVisibility(View.VISIBLE);
                }
            }, 280);
        } else {
            select_image.setVisibility(View.GONE);
            text_balloon.setVisibility(View.GONE);
        }
    }
}
