/*
 * Shows a category screen with sub-categories in a left-hand list and a four-column grid of
 * courses on the right, all filled by CategoryPresenter through the CategoryContract.View
 * callbacks. Startup asks the presenter for the channel list. navigation then builds the left
 * list, and move requests the courses of a chosen sub-category. Results arrive through
 * updateCourses and addCourses and are applied only when their id matches the one recorded by
 * setCurrent, so late results for an earlier selection are dropped. The grid adapter reports focus
 * positions through coursePosition to page in more courses, and reports the left edge through
 * inEdge so DPAD_LEFT can send focus back to the list.
 */
package com.chinamobile.hestudy.ui.activity;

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
import com.chinamobile.hestudy.contract.CategoryContract;
import com.chinamobile.hestudy.model.Category;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.presenter.CategoryPresenter;
import com.chinamobile.hestudy.ui.adapter.CategoryAdapter;
import com.chinamobile.hestudy.ui.adapter.CategorySubAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements CategoryContract.View, CategorySubAdapter.EdgeListener {
    public static final int CATEGORY_GOD_ID = 70998;
    private CategoryPresenter presenter;
    private int classId;
    private int thirdLevelClassId;
    private RecyclerView categoryList;
    private VerticalGridView contentList;
    private ProgressBar progressBar;
    private List<Course> courses = new ArrayList<>();
    /**
     * Set by the grid adapter through inEdge while focus sits on the grid's left edge; onKeyDown
     * reads it to move focus back to the category list.
     */
    private boolean left = false;
    /**
     * Stops duplicate page requests: it is cleared when a load-more is sent and set again when
     * updateCourses or addCourses accepts a response for the current id.
     */
    private boolean loadMoreControl = true;
    /**
     * The id chosen through setCurrent; responses that carry any other id are ignored.
     */
    private int currentId = 0;
    private int leftPosition = 0;
    /**
     * Page number sent with the next load-more request; every full reload in updateCourses resets
     * it to 1.
     */
    private int requestCount = 1;
    private int totalCount = 0;
    private int count = 24;


    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_category);
        classId = getIntent().getIntExtra("param_id", 0);
        progressBar = findViewById(R.id.progressBar);

        TextView title = findViewById(R.id.category_title);
        title.setText(getIntent().getStringExtra("title"));
        title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_left_xxkt, 0, 0, 0);

        contentList = findViewById(R.id.category_content);
        contentList.setHasFixedSize(true);
        contentList.setNumColumns(4);
        // The adapter holds the same courses list that updateCourses and addCourses change, so
        // those methods only need to call notify afterwards.
        CategorySubAdapter subAdapter = new CategorySubAdapter(courses);
        subAdapter.setEdgeListener(this);
        contentList.setAdapter(subAdapter);

        presenter = new CategoryPresenter();
        presenter.setView(this);
        presenter.loadChannelList(CATEGORY_GOD_ID, classId);
    }

    @Override
    public void navigation(List<Category> categories) {
        // categoryList is assigned only here, so the left-edge handling in onKeyDown needs this
        // callback to have run first.
        categoryList = findViewById(R.id.category_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(new CategoryAdapter(this, categories));
    }

    @Override
    public void move(Category next) {
        if (next != null) {
            contentList.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            // thirdLevelClassId is kept so that coursePosition can ask for further pages of the
            // same sub-category; a null next leaves the screen unchanged.
            presenter.loadContentList(CATEGORY_GOD_ID, classId, next.classId);
            thirdLevelClassId = next.classId;
        }
    }

    @Override
    public void updateCourses(List<Course> data, int id, int totalCount) {
        // A full reload for the current id restarts paging, setting requestCount back to 1 and
        // reopening loadMoreControl.
        if (currentId == id) {
            requestCount = 1;
            loadMoreControl = true;
            this.totalCount = totalCount;
            courses.clear();
            courses.addAll(data);
            contentList.getAdapter().notifyDataSetChanged();

            contentList.getLayoutManager().scrollToPosition(0);
            contentList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void addCourses(List<Course> data, int id, int newStart) {
        if (currentId == id) {
            loadMoreControl = true;
            courses.addAll(data);
            // The inserted range starts at the old size. For example, 24 courses plus 24 new ones
            // notify positions 24 to 47.
            contentList.getAdapter().notifyItemRangeInserted(courses.size() - data.size(), data.size());
        }
        // The progress bar is hidden even when the response is dropped for a stale id.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setCurrent(int id, int position) {
        currentId = id;
        leftPosition = position;
    }

    @Override
    public void showProgress(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (left && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            categoryList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            // leftPosition, recorded by setCurrent, is the list row that gets focus back;
            // descendant focusability is opened first so that row can take focus.
            categoryList.getLayoutManager().findViewByPosition(leftPosition).requestFocus();
            inEdge(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void inEdge(boolean left) {
        this.left = left;
    }

    @Override
    public void coursePosition(int position) {
        System.out.println("焦点:" + position + "  当前总课程==" + totalCount + "是否分页:" + loadMoreControl);
        int mRow = 6;

        // 焦点到达当前页第二行时加载下一页
        if (position / 4 == (requestCount - 1) * mRow + 1 && position < totalCount && loadMoreControl) {
            System.out.println("ppp==" + position);
            loadMoreControl = false;
            // requestCount is passed before it is incremented, so the first load-more sends 1.
            presenter.loadMoreContentList(CATEGORY_GOD_ID, classId, thirdLevelClassId, requestCount);
            requestCount++;

        }


    }
}
