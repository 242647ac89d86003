/*
 * Fetches the info of catalog "968358" once, from initView. When the response arrives, it builds a
 * BrandZoneAdapter over the catalog's children and puts it on the grid. info is kept because
 * onItemClick indexes its children and hands the chosen catalog to dispatchPages, which picks the
 * target page from its description. Clicks come only through the adapter's listener, so info is
 * already set when they arrive.
 */
package com.chinamobile.hestudy.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.View;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.ui.adapter.BrandZoneAdapter;
import com.chinamobile.hestudy.ui.custom.OnRecyclerViewItemListener;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 品牌专区
 */
public class BrandZoneActivity extends BaseActivity implements OnRecyclerViewItemListener {
    /**
     * Brand zone: a four-column grid of the children of one fixed catalog.
     */
    private VerticalGridView gridView;
    private BrandZoneAdapter adapter;
    private CatalogInfo info;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_brand_zone);
        gridView = (VerticalGridView) findViewById(R.id.brand_zone_gv);
        // Four children go in each row, so five children give two rows, with one child in the
        // second.
        gridView.setNumColumns(4);
        getCatalogData();
    }

    private void getCatalogData() {
        JsonObject params = Params.call()
                .add("catalogId", "968358")
                .toJson();
        // enqueue returns at once. On Android, Retrofit delivers the callback later on the main
        // thread, which lets onResponse touch the grid.
        NetManager.majorApi()
                .getCatalogInfo(params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // For an unsuccessful HTTP status, Retrofit gives a null body here.
                        info = Utils.json2obj(response.body(), CatalogInfo.class);
                        // The adapter is built only when a catalog came back; otherwise the grid
                        // stays empty.
                        if(info != null && Utils.checkNotNull(info.catalog)) {
                            adapter = new BrandZoneAdapter(BrandZoneActivity.this, info.catalog.children);
                            // The listener is attached before the grid gets the adapter, so even
                            // the first click reaches onItemClick.
                            adapter.setItemListener(BrandZoneActivity.this);
                            gridView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onItemSelected(View v, int position) {

    }

    @Override
    public void onItemClick(View v, int position) {
        // The position indexes the same children list the adapter was built from.
        dispatchPages(info.catalog.children.get(position));
    }
}
