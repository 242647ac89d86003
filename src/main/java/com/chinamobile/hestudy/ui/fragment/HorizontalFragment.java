/*
 * Shows a paged, vertically scrolling list of courses for one catalog, with a vertical seek bar
 * tracking the selected position. initView sends the first request with offset 1 and page size 24
 * and shows a loading dialog. createListItem appends each page, and when selection moves past the
 * current offset, it requests the next page by advancing skipCount by requestCount. loadFailed
 * rolls that offset back. Clicking an item opens DetailActivity with the course id.
 */
package com.chinamobile.hestudy.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.TemplateContract;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.HorizontalPresenter;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.adapter.HorizontalAdapter;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.ui.custom.OnRecyclerViewItemListener;
import com.chinamobile.hestudy.ui.custom.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

public class HorizontalFragment extends BaseFragment implements TemplateContract.View {

    private LoadingDialog loadingDialog;
    private VerticalGridView mRecyclerView;
    private String categoryId;
    /**
     * The offset sent to the presenter starts at 1 and grows by requestCount for each page
     * requested.
     */
    private int skipCount = 1;
    private int requestCount = 24;
    private List<Course> courseList = new ArrayList<>();
    /**
     * Taken from the first page only and used to scale the seek bar.
     */
    private int mTotalCount;
    private VerticalSeekBar seekBar;
    /**
     * Cleared once a page comes back with fewer than requestCount items, which stops further
     * paging.
     */
    private boolean hasLoadItem = true;
    private HorizontalAdapter MyAdapter;
    private HorizontalPresenter mPresenter;
    private View rootView;

    public static HorizontalFragment newInstance( String catalogId,String title) {

        Bundle args = new Bundle();
        args.putString("catalog_id",catalogId);
        args.putString("catalog_title",title);
        HorizontalFragment fragment = new HorizontalFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView =inflater.inflate(R.layout.activity_template, container, false);

        categoryId = getArguments().getString("catalog_id");
        String categoryTitle = getArguments().getString("catalog_title");
        mRecyclerView = rootView.findViewById(R.id.template_rv);
        mRecyclerView.setNumColumns(1);
        MyAdapter = new HorizontalAdapter(getActivity(), courseList, categoryTitle);
        mPresenter = new HorizontalPresenter();
        mPresenter.setView(this);
        mPresenter.loadData(categoryId, skipCount, requestCount);

        seekBar = ((VerticalSeekBar) rootView.findViewById(R.id.template_seekbar));
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        return rootView;
    }


    @Override
    public void createListItem(CourseList data) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        // The adapter is attached only on the first page; later pages are inserted into the
        // already bound list.
        if (skipCount == 1) {
            //第一页时设置适配器
            mRecyclerView.setAdapter(MyAdapter);
            mTotalCount = data.totalCount;
        }
        // Example: a request for 24 that returns 10 items marks the end of the catalog.
        if (data.list.size() != requestCount)
            hasLoadItem = false;
        // Only the newly appended range is reported, so the existing items keep their views and
        // focus.
        int start = courseList.size();
        courseList.addAll(data.list);
        MyAdapter.notifyItemRangeInserted(start, data.list.size());
        MyAdapter.setOnItemEventListener(new OnRecyclerViewItemListener() {
            @Override
            public void onItemSelected(View view, int position) {
                setSeekBar(position);
                // Example: after the first page skipCount is 1, so selecting position 2 sets it to
                // 25 and loads the next page; the next load waits until a position above 25 is
                // selected.
                if (position > skipCount && hasLoadItem) {
                    skipCount += requestCount;
                    mPresenter.loadData(categoryId, skipCount, requestCount);
                    loadingDialog.show();
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                //查看详细信息
                startActivity(createIntent(DetailActivity.class)
                        .putExtra("course_id", courseList.get(position).contentId));
            }
        });
    }

    @Override
    public void setBackground(String imageUrl) {
        // Fades in over 1000 ms and is applied only if the root view still exists.
        Glide.with(this).load(imageUrl)
                .transition(new DrawableTransitionOptions()
                .crossFade(1000)).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (rootView != null)
                    rootView.setBackground(resource);
            }
        });
    }

    @Override
    public void loadFailed() {
        Toast.makeText(getActivity(), "数据请求失败,请重试", Toast.LENGTH_LONG).show();
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Rolling back lets the next selection retry the same page; a failed first page keeps
        // offset 1.
        if (skipCount > 1)
            skipCount -= requestCount;
    }

    private void setSeekBar(int position) {
        // The maximum is count minus 1 so the last item reaches the end: for 50 courses the
        // maximum is 49.
        seekBar.setMax(mTotalCount - 1);
        seekBar.setProgress(position);
    }

}
