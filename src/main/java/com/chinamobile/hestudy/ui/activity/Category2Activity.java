/*
 * Second-level catalog page with a navigation list on the left and a one-column grid of content on
 * the right. initView reads an int catalog_id and looks up its name and icon by index in parallel
 * resource arrays, then asks the presenter for navigation entries. The presenter calls setCurrent
 * to record which navigation entry is active. updateContent replaces the grid and moreContent
 * appends to it, and both drop any answer whose id is not the current one. Each row selection in
 * the grid reports its position to the presenter for paging. The adapter's inEdge flag lets the
 * LEFT key hand focus back to the navigation row.
 */
package com.chinamobile.hestudy.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.OnChildViewHolderSelectedListener;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.Category2Contract;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.presenter.Category2Presenter;
import com.chinamobile.hestudy.ui.adapter.Category2Adapter;
import com.chinamobile.hestudy.ui.adapter.CategoryShowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录二级页
 */
public class Category2Activity extends BaseActivity implements Category2Contract.View,
        CategoryShowAdapter.EdgeListener {
    private RecyclerView navigation;
    private VerticalGridView contentList;
    private Category2Presenter presenter;
    private List<Catalog> catalogs = new ArrayList<>();
    private Catalog currentItem;
    private ProgressBar progressBar;

    /**
     * Set through inEdge by CategoryShowAdapter; while it is true, the next LEFT key moves focus
     * to the navigation list.
     */
    private boolean left = false;
    /**
     * Id of the navigation entry whose content should be shown. updateContent and moreContent
     * compare against it, and 0 means none has been set yet.
     */
    private int currentId = 0;
    private int leftPosition = 0;

    /**
     * Indexed in parallel with the category_id and category_name arrays, so with five icons the
     * matching index has to be below 5.
     */
    int[] resId = new int[]{R.drawable.icon_category_qzye,R.drawable.icon_category_xxkt, R.drawable.icon_category_yzzc,
            R.drawable.icon_category_jksh, R.drawable.icon_category_wyxx};

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_category);

        int catalogId = getIntent().getIntExtra("catalog_id", 0);
        // 0 is the getIntExtra default, so a missing extra leaves only the bare layout, with no
        // presenter and no listeners.
        if(catalogId == 0){
            return;
        }

        String categoryName = "";
        int logoRes = 0;
        int[] arr = getResources().getIntArray(R.array.category_id);
        // Linear search over the ids. With no match the title is empty and logoRes stays 0, which
        // setCompoundDrawablesWithIntrinsicBounds treats as no drawable.
        for(int i = 0; i < arr.length; i++) {
            if(arr[i] == catalogId){
                categoryName = getResources().getStringArray(R.array.category_name)[i];
                logoRes = resId[i];
                break;
            }
        }

        findViewById(R.id.category_search).setOnClickListener(v -> go(SearchActivity.class));

        progressBar = findViewById(R.id.progressBar);
        TextView title = findViewById(R.id.category_title);
        title.setText(categoryName);
        title.setCompoundDrawablesWithIntrinsicBounds(logoRes, 0, 0, 0);


        contentList = findViewById(R.id.category_content);
        contentList.setHasFixedSize(true);
        contentList.setNumColumns(1);

        CategoryShowAdapter subAdapter = new CategoryShowAdapter(catalogs, this, this);
        contentList.setAdapter(subAdapter);
        // Every selection passes the position and the adapter's item count to currentRow, which
        // forwards them to the presenter's loadMore.
        contentList.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                int itemCount = parent.getAdapter().getItemCount();
                currentRow(position, itemCount);
            }
        });

        // Turns off add, change, move and remove animations so that replacing or appending rows
        // shows at once.
        closeDefaultAnimator();

        presenter = new Category2Presenter(this);
        presenter.getNavigation(catalogId);
    }

    public void closeDefaultAnimator() {
        contentList.getItemAnimator().setAddDuration(0);
        contentList.getItemAnimator().setChangeDuration(0);
        contentList.getItemAnimator().setMoveDuration(0);
        contentList.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator)contentList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void move2next(Catalog next) {
        // A null entry is ignored. Otherwise progress is shown and currentItem is stored before
        // loading, and loadMore later pages with that stored entry.
        if(next != null){
            showProgress(true);
            currentItem = next;
            presenter.loadNext(next);
        }
    }

    @Override
    public void updateContent(int id, List<Catalog> items) {
        // Answers for any other id are dropped; for example, a reply for entry 3 that arrives
        // after the user moved to entry 5 changes nothing. Progress is hidden only on a matching
        // reply.
        if(currentId == id) {
            catalogs.clear();
            catalogs.addAll(items);
            ((CategoryShowAdapter) contentList.getAdapter()).resetLastPosition();
            contentList.getAdapter().notifyDataSetChanged();
            // After a replacement the grid goes back to its first row.
            contentList.getLayoutManager().scrollToPosition(0);
            showProgress(false);
        }
    }

    @Override
    public void setCurrent(int id, int position) {
        currentId = id;
        leftPosition = position;
    }

    @Override
    public void moreContent(int id, List<Catalog> items) {
        if(currentId == id) {
            // Sizes are read before addAll; with 20 rows and 10 new items, the adapter is told of
            // 10 items inserted at index 20.
            int previousSize = catalogs.size();
            int addedSize = items.size();
            catalogs.addAll(items);
            contentList.getAdapter().notifyItemRangeInserted(previousSize, addedSize);
        }
    }

    @Override
    public void showProgress(boolean b) {
        // Overrides the base version, which uses a progress bar this layout does not set. The
        // spinner and the content grid are always shown opposite each other.
        progressBar.setVisibility(b ? View.VISIBLE : View.GONE);
        contentList.setVisibility(!b ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // LEFT is consumed only while the edge flag is set. The navigation list is allowed to take
        // focus, and if the row at leftPosition is not laid out, the list scrolls to it and takes
        // focus itself. The flag is then cleared, so the next LEFT key is handled normally.
        if(left && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            navigation.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            View row = navigation.getLayoutManager().findViewByPosition(leftPosition);
            if (row != null) {
                row.requestFocus();
            } else {
                navigation.scrollToPosition(leftPosition);
                navigation.requestFocus();
            }
            inEdge(false);
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void inEdge(boolean b) {
        left = b;
    }

    @Override
    public void createNavigation(List<Catalog> catalogs) {
        // The navigation view is looked up here and not in initView, so onKeyDown can reach it
        // only after this callback has run. The parameter hides the catalogs field, so the
        // navigation and the content grid use different lists.
        navigation = findViewById(R.id.category_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        navigation.setLayoutManager(layoutManager);
        navigation.setAdapter(new Category2Adapter(this, catalogs));
    }

    @Override
    public void currentRow(int currentPosition, int totalPosition) {
        presenter.loadMore(currentItem, currentPosition, totalPosition);
    }

    @Override
    protected void onDestroy() {
        // presenter is not created when no catalog id was passed
        if (presenter != null) {
            presenter.clearCache();
        }
        super.onDestroy();
    }
}
