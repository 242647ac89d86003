/*
 * Shows one catalog's courses in a four-column grid loaded in batches of 24, as one page among
 * siblings the host ChildrenChannelActivity swaps between. initView reads the catalog id and page
 * index, binds a ChildChannelPresenter and requests the first batch. Each createListItem appends a
 * batch to the list the adapter shares, reports the inserted range and installs a fresh item
 * listener. Selecting an item moves a vertical seek bar by row, may request the next batch and
 * shows arrow hints at row edges. loadFailed rolls the offset back.
 */
package com.chinamobile.hestudy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.ChildChannelContract;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.ChildChannelPresenter;
import com.chinamobile.hestudy.ui.activity.ChildrenChannelActivity;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.adapter.ChildrenChannelAdapter;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.ui.custom.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ChildrenChannelFragment extends BaseFragment implements ChildChannelContract.View {

    private VerticalGridView mRecyclerView;

    private ChildrenChannelAdapter channelAdapter;

    private LinearLayout leftView, rightView;

    /**
     * Static, so every instance shares it and other classes can read it. It is true when the
     * latest batch came back with exactly mRequestCount items.
     */
    public static boolean hasLoadItems = true;

    private Animation mAnimation;

    private VerticalSeekBar seekBar;

    private LoadingDialog loadingDialog;

    private ChildChannelPresenter presenter;

    //视频总个数
    private int mTotalCount;

    /**
     * Offset sent to the presenter. It starts at 1 and grows by mRequestCount before each further
     * request, giving 1, 25, 49.
     */
    private int skipCount = 1;

    private int mRequestCount = 24;

    /**
     * The same list object is handed to the adapter, so appending here and calling
     * notifyItemRangeInserted is how new items reach the grid.
     */
    private List<Course> courseList = new ArrayList<>();

    /**
     * Index of this page among its siblings. Index 0 suppresses the left arrow and index 4
     * suppresses the right arrow.
     */
    private int fragmentIndex;

    private String catalogId;

    private static final String EXTRA_CATALOG_ID = "catalogID";
    private static final String EXTRA_FRAGMENT_INDEX = "fragmentIndex";

    public static ChildrenChannelFragment newInstance(String catalogID,int fragmentIndex) {
        Bundle args = new Bundle();
        args.putString(EXTRA_CATALOG_ID, catalogID);
        args.putInt(EXTRA_FRAGMENT_INDEX,fragmentIndex);
        ChildrenChannelFragment fragment = new ChildrenChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_child_channel, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            catalogId = bundle.getString(EXTRA_CATALOG_ID);
            fragmentIndex = bundle.getInt(EXTRA_FRAGMENT_INDEX);
        }
        mRecyclerView = (VerticalGridView) rootView.findViewById(R.id.child_channel_rv);
        mRecyclerView.setNumColumns(4);
        mRecyclerView.setHasFixedSize(true);
        channelAdapter = new ChildrenChannelAdapter(getActivity(), courseList);
        presenter = new ChildChannelPresenter();
        presenter.setView(this);
        presenter.loadData(catalogId, skipCount, mRequestCount);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        leftView = (LinearLayout) rootView.findViewById(R.id.left_layout);
        rightView = (LinearLayout) rootView.findViewById(R.id.right_layout);
        mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_arrow_rebound);
        seekBar = (VerticalSeekBar) rootView.findViewById(R.id.child_channel_seekbar);
        return rootView;
    }

    @Override
    public void createListItem(final CourseList data) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Only the first batch (offset 1) attaches the adapter and records the total count, so
        // later batches reuse the same adapter and total.
        if (skipCount == 1) {
            mRecyclerView.setAdapter(channelAdapter);
            mTotalCount = data.totalCount;
        }
        // A short batch means the end was reached; for example, 10 items returned against 24
        // requested gives false.
        hasLoadItems = (data.list.size() == mRequestCount);
        int insertStart = courseList.size();
        courseList.addAll(data.list);
        // The insert range starts at the previous list size and covers this page's items, for
        // example (24, 24) for a full second page.
        channelAdapter.notifyItemRangeInserted(insertStart, data.list.size());
        // The listener is replaced on every batch, so the captured data always refers to the most
        // recent batch.
        channelAdapter.setOnItemEventListener(new ChildrenChannelAdapter.onItemEventListener() {
            @Override
            public void onItemSelected(View view, int position) {
                setSeekBar(position);
                // The next batch loads when the selection passes the current offset and the last
                // batch was full. With offset 1 and 24 items, selecting position 2 moves the
                // offset to 25 and requests from there. The next trigger then comes at position
                // 26.
                if (position > skipCount && data.list.size() == mRequestCount) {
                    skipCount = skipCount + mRequestCount;
                    loadingDialog.show();
                    presenter.loadData(catalogId, skipCount, mRequestCount);
                }
                // Column 0 of a row shows the left arrow unless this is the first page. Column 3,
                // or the final item of a short last row, shows the right arrow unless this is page
                // 4. Middle columns hide both arrows.
                if (position % 4 == 0 && fragmentIndex != 0) {
                    if (rightView.getChildAt(0).getVisibility() == View.VISIBLE) {
                        rightView.setVisibility(View.GONE);
                        rightView.getChildAt(0).clearAnimation();
                    }
                    leftView.setVisibility(View.VISIBLE);
                    leftView.getChildAt(0).startAnimation(mAnimation);
                } else if (position % 4 == 3 || position == (courseList.size() - 1)) {
                    if (fragmentIndex != 4) {
                        leftView.setVisibility(View.GONE);
                        leftView.getChildAt(0).clearAnimation();
                        rightView.setVisibility(View.VISIBLE);
                        rightView.getChildAt(0).startAnimation(mAnimation);
                    }
                } else {
                    leftView.setVisibility(View.GONE);
                    rightView.setVisibility(View.GONE);
                    rightView.getChildAt(0).clearAnimation();
                    leftView.getChildAt(0).clearAnimation();
                }
            }

            @Override
            public void onChangeFragment(int direction) {
                ChildrenChannelActivity activity = (ChildrenChannelActivity) getActivity();
                // Passing this page's index along with the direction lets the activity choose the
                // neighbouring page to show.
                activity.replaceFragment(direction, fragmentIndex);
            }

            @Override
            public void onItemClickListener(View view, int position) {
                // Adapter positions match courseList indexes, because the adapter is built over
                // this same list.
                getActivity().startActivity(createIntent(DetailActivity.class).putExtra("course_id", courseList.get(position).contentId));
            }
        });
    }

    @Override
    public void loadFailed() {
        Toast.makeText(getActivity(), "数据请求失败,请重试", Toast.LENGTH_LONG).show();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Undoes the advance made before the failed request, for example 25 back to 1, so a later
        // selection can request that batch again.
        skipCount = skipCount - mRequestCount;
    }

    /**
     * The seek bar's maximum is the index of the last row. A total of 24 gives 24/4 - 1 = 5, and
     * 25 gives 25/4 = 6. Progress is the selected row, so position 9 gives 2.
     */
    private void setSeekBar(int position) {
        int temp = mTotalCount % 4;
        int totalItem = temp == 0 ? (mTotalCount / 4 - 1) : (mTotalCount / 4);
        seekBar.setMax(totalItem);
        seekBar.setProgress(position / 4);
    }
}
