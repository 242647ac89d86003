/*
 * Shows the children of one catalog as a horizontal row, taking the reply JSON from the launching
 * intent or requesting it through the shared presenter. Both paths end in onSuccess with request
 * code 546, so parsing and adapter setup happen in one place. The presenter created for this view
 * is released in onDestroy.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.MainAdapter;
import com.chinamobile.hestudy.bean.TopicCataloginfoBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.talletra.serianumber.login.IView;

import org.json.JSONObject;

import java.util.List;

/**
 * Home screen of this version: the sub-catalogs of catalog 713955, from the "mainData" that
 * LogoActivity fetched, or fetched here when it did not arrive. A click opens the catalog's
 * content list; a "param" link opens in UESActivity.
 */
public class MainActivity extends BaseActivity implements IView {
    private RecyclerView mRecyclerView;
    private List<TopicCataloginfoBean.CatalogInfo> mCatalogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.main_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        String mainData = getIntent().getStringExtra("mainData");
        if (!TextUtils.isEmpty(mainData)) {
            // Passing 546 here makes intent data take the same path as a network reply to the same
            // request.
            onSuccess(mainData, 546);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("catalogId", "713955");
                PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.edu-portal.example/client/interface/getCatalogInfo", json, 546);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whichever branch above was taken, so the web page opens on top even while the list
        // is still loading.
        String param = getIntent().getStringExtra("param");
        if (!TextUtils.isEmpty(param)) {
            Intent intent = new Intent(this, UESActivity.class);
            intent.putExtra(UESActivity.UES_URL, param);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(String result, int... typeId) {
        TopicCataloginfoBean bean = GetJsonToJavaBean.getInstance().transition(result, TopicCataloginfoBean.class);
        // A missing level anywhere in the parsed reply returns early and leaves the screen with no
        // adapter instead of throwing.
        if (bean == null || bean.getCatalogInfo() == null || bean.getCatalogInfo().getChildren() == null) {
            return;
        }
        // Kept in a field so the click listener reads the same list the adapter shows; position
        // indexes it directly.
        mCatalogs = bean.getCatalogInfo().getChildren();
        MainAdapter adapter = new MainAdapter(this, mCatalogs);
        adapter.setOnItemListener(new MainAdapter.OnMainAdapterItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, TopicListActivity.class);
                intent.putExtra(TopicListActivity.INTENT_ID, mCatalogs.get(position).getCatalogId());
                intent.putExtra(TopicListActivity.INTENT_TITLE, mCatalogs.get(position).getCatalogName());
                startActivity(intent);
            }

            @Override
            public void onItemFocusChange(View view, int position, boolean hasFocus) {
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onFailure(int... errorMsgId) {
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter that onCreate created for this view.
        PresenterHolder.getInstance().remove(this);
        super.onDestroy();
    }
}
