/*
 * Shows either the user's collected items or their play history in a grid, choosing the mode once
 * from the launching intent's "index" extra. onCreate fixes the mode, the title and the
 * empty-state text, and installs a click listener. onResume reloads the list from DBHelper and
 * builds a fresh adapter each time. The click listener reads from the adapter field that onResume
 * last set, so its casts rely on that adapter matching the mode chosen in onCreate.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.ListBaseAdapter;
import com.chinamobile.hestudy.adapter.my.MyCollectAdapter;
import com.chinamobile.hestudy.adapter.my.PlayHistoryAdapter;
import com.chinamobile.hestudy.db.MyCollect;
import com.chinamobile.hestudy.db.PlayHistory;
import com.chinamobile.hestudy.utils.DBHelper;

import java.util.List;

/**
 * Play history and collections share this screen: "index" 2 lists the collections, anything else
 * the play history (the same indices as UserListActivity's tabs). A click opens the detail page.
 */
public class HisAndCollectAC extends BaseActivity {
    /**
     * Set once in onCreate; it selects the data source, the title index, the empty-state text and
     * the extras sent on click.
     */
    private boolean isCollect;
    /**
     * Stays empty when the extra is absent, so the click handler can compare it with "" without a
     * null check and forwards it only when a value arrived.
     */
    private String datadotting = "";
    private GridView mGridView;
    private TextView mNoneRecord;
    private ListBaseAdapter<?> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.his_and_collect_activity_layout);
        // A missing extra defaults to 0, which selects play history.
        isCollect = getIntent().getIntExtra("index", 0) == 2;
        if (getIntent().getStringExtra("datadotting") != null) {
            datadotting = getIntent().getStringExtra("datadotting");
        }
        initBaseActivity();
        // The title array is indexed with 2 or 0, so user_item_titles must have at least three
        // entries or this line throws.
        setBaseTitle(getResources().getStringArray(R.array.user_item_titles)[isCollect ? 2 : 0]);
        mGridView = (GridView) findViewById(R.id.gridview);
        mNoneRecord = (TextView) findViewById(R.id.personal_none_record);
        mNoneRecord.setText(isCollect ? R.string.personal_activity_none_collect : R.string.personal_activity_none_history);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HisAndCollectAC.this, DetailActivity.class);
                if (isCollect) {
                    // This cast holds because onResume installs a MyCollectAdapter whenever
                    // isCollect is true, and the position comes straight from the grid.
                    MyCollect mc = (MyCollect) mAdapter.getItem(position);
                    intent.putExtra("content_id", mc.getContentId());
                    intent.putExtra("catalog_id", mc.getCatalogId());
                    intent.putExtra("flag", mc.getFlag());
                } else {
                    PlayHistory item = (PlayHistory) mAdapter.getItem(position);
                    intent.putExtra("content_id", item.getContentId());
                    intent.putExtra("lesson_id", item.getLastlessonId());
                    intent.putExtra("content_name", item.getContentTitle());
                    intent.putExtra("video_name", item.getLastlessonTitle());
                }
                // Forwarded only when the incoming intent set it to true; false or absent sends
                // nothing.
                if (getIntent().getBooleanExtra("isxinbao", false)) {
                    intent.putExtra("isxinbao", true);
                }
                if (!"".equals(datadotting)) {
                    intent.putExtra("datadotting", datadotting);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Re-read on every resume, so what was watched or collected meanwhile shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DBHelper dbHelper = DBHelper.getInstance(this);
        int count;
        if (isCollect) {
            List<MyCollect> items = dbHelper.getMyCollectListDesc();
            MyCollectAdapter adapter = new MyCollectAdapter(this, "-1");
            adapter.setItems(items);
            adapter.setGridView(mGridView);
            mAdapter = adapter;
            count = items.size();
        } else {
            List<PlayHistory> items = dbHelper.getAllPlayHistory();
            PlayHistoryAdapter adapter = new PlayHistoryAdapter(this);
            adapter.setItems(items);
            adapter.setGridView(mGridView);
            mAdapter = adapter;
            count = items.size();
        }
        mGridView.setAdapter(mAdapter);
        // INVISIBLE rather than GONE keeps the grid's layout space while the empty message shows
        // in its place.
        mGridView.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
        mNoneRecord.setVisibility(count == 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
