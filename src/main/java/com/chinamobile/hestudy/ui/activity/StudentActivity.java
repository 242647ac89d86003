/*
 * Shows the student home screen: a vertical list of subject names on the left, a one-column grid
 * of content rows on the right, and three header buttons for search, the identity selector and
 * history. Loading starts with a catalog request to the presenter using the stored section. The
 * presenter then calls back into the view methods here, which fill or extend the lists handed to
 * the adapters and then notify those adapters. D-pad focus moves between the left list, the right
 * grid and the header. `focusPage` records which left row handed focus to the right side, so focus
 * can return to that row.
 */
package com.chinamobile.hestudy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.StudentContract;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.result.SubjectContentList;
import com.chinamobile.hestudy.presenter.StudentPresenter;
import com.chinamobile.hestudy.ui.adapter.SubjectAdapter;
import com.chinamobile.hestudy.ui.adapter.SubjectContentAdapter;
import com.chinamobile.hestudy.utils.Logger;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生首页
 */
public class StudentActivity extends BaseActivity implements StudentContract.View, View.OnKeyListener, View.OnClickListener {
    /**
     * Tag passed to the presenter with the section catalog request at the end of initView.
     */
    public static final int TAG_SECTION = 17;
    public static final int TAG_RECOMMEND = 18;
    public static final int TAG_BRAND = 19;
    public static final int TAG_ONE = 20;
    private StudentPresenter mPresenter;
    /**
     * Filled by updateLeft together with `ids`; this list is the one given to SubjectAdapter.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> ids = new ArrayList<>();
    private RecyclerView mRv;
    private VerticalGridView mRvContent;
    private ProgressBar mProgress;
    /**
     * Backs the right-hand content adapter: showData and page 0 of updateExquisite replace it, and
     * loadMore appends to it.
     */
    private List<SubjectContentList> data = new ArrayList<>();
    /**
     * Identifies the selector launched from the middle header button, so onActivityResult can
     * match its result.
     */
    public static final int REQUEST_CODE = 300;
    /**
     * Stays -1 until a left row passes focus to the right; leftFocus, changePage and onKey read it
     * to return focus to that row.
     */
    private int focusPage = -1;
    private ViewGroup mTitle_icon;

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_student);
        mPresenter = new StudentPresenter();
        mPresenter.setView(this);
        //左侧年级(section_name)和右侧省份(province_name)显示
        String province = PreferenceUtils.get("province_name");
        String section = PreferenceUtils.get("section_name");
        String grade = PreferenceUtils.get("grade_name");
        ViewGroup title_search = findViewById(R.id.title_first_stu);
        // Each header button gets both listeners: onKey handles D-pad moves and onClick opens the
        // matching screen.
        title_search.setOnKeyListener(this);
        title_search.setOnClickListener(this);
        ViewGroup title_history = findViewById(R.id.title_third_stu);
        title_history.setOnKeyListener(this);
        title_history.setOnClickListener(this);
        mTitle_icon = findViewById(R.id.title_second_stu);
        mTitle_icon.setOnKeyListener(this);
        mTitle_icon.setOnClickListener(this);
        TextView tv_grade = findViewById(R.id.tv_grade_stu);
        TextView tv_province = findViewById(R.id.tv_province_stu);
        tv_grade.setText(section.concat(grade));
        tv_province.setText(province);

        mRv = findViewById(R.id.rv_stu);
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRv.setHasFixedSize(true);
        SubjectAdapter subjectAdapter = new SubjectAdapter(this, names);
        mRv.setAdapter(subjectAdapter);

        mRvContent = findViewById(R.id.vp_stu);
        mRvContent.setNumColumns(1); //设置一行只有一列。
        // The content adapter receives the presenter as well as the shared `data` list.
        SubjectContentAdapter<SubjectContentList> contentAdapter = new SubjectContentAdapter<>(data, mPresenter);
        mRvContent.setHasFixedSize(true);
        mRvContent.setAdapter(contentAdapter);

        mProgress = findViewById(R.id.loading_stu);

        // Must run after the left adapter is set above, because initEvent casts mRv.getAdapter()
        // to SubjectAdapter.
        initEvent();

        // Starts loading; results come back through updateLeft, showData, updateExquisite or
        // backSelector.
        mPresenter.getCatalogInfo(section, TAG_SECTION);

    }

    private void initEvent() {
        SubjectAdapter adapter = (SubjectAdapter) mRv.getAdapter();
        adapter.setOnItemListener(new SubjectAdapter.OnItemListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // Selecting a left row asks the presenter for that row's content by position.
                mPresenter.getContentData(position);
            }

            @Override
            public void onItemKeyDown(int keycode, int position) {
                // Recorded so that leftFocus or a left press on the header can put focus back on
                // this row.
                focusPage = position;
                //标记左侧当前选中项,焦点移到右侧内容
                mRv.getLayoutManager().findViewByPosition(position).setActivated(true);
                mRvContent.requestFocus();
            }
        });
    }

    //更新左侧年级
    @Override
    public void updateLeft(List<String> names, List<String> ids) {
        // Appends rather than replaces, so a second call adds to the existing rows; `names` and
        // `ids` stay index-aligned only if both lists passed in have the same length.
        this.names.addAll(names);
        this.ids.addAll(ids);
        mRv.getAdapter().notifyDataSetChanged();
    }

    //提示无课程,跳转选择器
    @Override
    public void backSelector() {
        UtilsPlus.showToast("暂无课程信息,请重新选择您的身份");
        startActivity(new Intent(this, SelectorActivity.class));
        finish();
    }

    //精品推荐
    @Override
    public void updateExquisite(List<SubjectContentList> items, int page) {
        // Only page 0 replaces the grid and hides the spinner; any other page is ignored here.
        if (page == 0) {
            data.clear();
            data.addAll(items);
            mRvContent.getAdapter().notifyDataSetChanged();
            mRvContent.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
        }
    }

    // 显示更新数据
    @Override
    public void showData(List<SubjectContentList> list, int tag) {
        Logger.d("第 " + tag + " 个页面数据拼装完成,未切换页面, 需要  刷新adapter数据");
        // An empty list still clears the grid below, so the user sees the toast over an empty
        // content area.
        if(list.isEmpty()){
            UtilsPlus.showToast("课程制作中,敬请期待");
        }
        data.clear();
        data.addAll(list);
        // Scrolls to the top so a newly selected subject starts at its first row rather than at
        // the old scroll offset.
        mRvContent.getLayoutManager().scrollToPosition(0);
        mRvContent.getAdapter().notifyDataSetChanged();
        mRvContent.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);


    }

    // 加载更多
    @Override
    public void loadMore(List<SubjectContentList> list, int startPosition, int itemCount) {
        // The caller's range must match the append, e.g. 10 existing items plus a 5-item list
        // gives startPosition 10 and itemCount 5.
        data.addAll(list);
        mRvContent.getAdapter().notifyItemRangeInserted(startPosition, itemCount);
    }

    @Override
    public void showProgress() {
        // INVISIBLE keeps the grid's layout space while the spinner shows.
        mRvContent.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
    }

    //右侧左移让左侧获取焦点
    @Override
    public void leftFocus() {
        // If no left row has handed off focus yet, the whole list takes focus.
        if (focusPage < 0) {
            mRv.requestFocus();
            return;
        }
        mRv.getLayoutManager().findViewByPosition(focusPage).requestFocus();
        // Clears the activated mark set in onItemKeyDown, now that the row itself holds focus
        // again.
        mRv.getLayoutManager().findViewByPosition(focusPage).setActivated(false);
    }

    //将焦点设置到右上角
    @Override
    public void topFocus() {
        mTitle_icon.requestFocus();
    }
    //跳转详情
    @Override
    public void goToDetail(String contentId) {
        Intent intent = new Intent();
        intent.setClass(this, DetailActivity.class);
        intent.putExtra("course_id", contentId);
        startActivity(intent);
    }

    //切换左侧焦点到指定位置
    @Override
    public void changePage(int index) {
        // Clears the mark on the previously recorded row and focuses `index`; focusPage itself is
        // not updated here.
        mRv.getLayoutManager().findViewByPosition(focusPage).setActivated(false);
        mRv.getLayoutManager().findViewByPosition(index).requestFocus();
    }
    //跳转目录详情页
    @Override
    public void goToCatalog(Catalog catalog) {
        dispatchPages(catalog);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled; every key-up returns false.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                //向下的话,焦点移到右侧内容
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mRvContent.requestFocus();
                    return true;
                }
                // A left press on the middle header button returns focus to the left list with the
                // same steps as leftFocus.
                if (v.getId() == R.id.title_second_stu && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (focusPage < 0) {
                        mRv.requestFocus();
                        return true;
                    }
                    mRv.getLayoutManager().findViewByPosition(focusPage).requestFocus();
                    mRv.getLayoutManager().findViewByPosition(focusPage).setActivated(false);
                    return true;
                }
                break;
        }
        // Returning false leaves every other key to the default focus handling.
        return false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_first_stu:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.title_second_stu:
                // Stores a flag before opening the selector for a result.
                PreferenceUtils.add("student_back", "true");
                Intent intent = new Intent(this, SelectorActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.title_third_stu:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the selector returns OK, a fresh StudentActivity is started and this one finishes,
        // so initView runs again with the stored values read anew.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Intent intent=new Intent(this, StudentActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
