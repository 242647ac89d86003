/*
 * Shows recommended content for the detail screen as a two-column vertical grid. The host activity
 * fills it once through setRecommendListData, which needs onCreateView to have run first because
 * it uses the adapter and list built there. The adapter's listener records the focused position in
 * mSelectedIndex and passes the content id of a clicked item to the activity.
 * needHandleMainActivityKeyEvent reads that position to decide which D-pad keys at the grid's
 * edges the activity should act on.
 */
package com.chinamobile.hestudy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.DetailActivity;
import com.chinamobile.hestudy.adapter.RecommendAdapter;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.libinterface.DetailFragmentCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 详情页 推荐
 */
public class RecommendFragment extends BasePageFragment {
    // 推荐列表
    private RecyclerView recommendList;
    private List<ContentInfoBean> recommendListData;
    private int mSelectedIndex;
    private RecommendAdapter mAdapter;
    private RecommendAdapter.OnItemListener itemListener;
    /**
     * Set to false when UP leaves the grid from its top row, so the next DOWN puts focus back into
     * the grid.
     */
    private boolean isFocusing = true;
    private DetailFragmentCallBack mFCallBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The cast means the host must be a DetailActivity, or attaching throws
        // ClassCastException.
        mFCallBack = (DetailActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_detail_recommend, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        recommendList = (RecyclerView) mRootView.findViewById(R.id.recommend_list);
        mAdapter = new RecommendAdapter(mActivity);
        // With two columns, positions 0 and 1 form the top row and even positions form the left
        // column; the key checks below depend on this.
        recommendList.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false));
        recommendList.setItemAnimator(new DefaultItemAnimator());
        itemListener = new RecommendAdapter.OnItemListener() {
            @Override
            public void onItemFocusChange(View v, int position, boolean isFocus) {
                mSelectedIndex = position;
            }

            @Override
            public void onItemClick(View v, int position) {
                // The position indexes recommendListData, the same list handed to the adapter.
                mFCallBack.callBackOfRecommend(recommendListData.get(position).getContentId());
            }
        };
        mAdapter.setOnItemListener(itemListener);
    }

    public void setRecommendListData(ContentListBean contentListBean, boolean isOpen, String dataDotting) {
        // Only the first call fills the grid; later calls are ignored while the list exists.
        if (recommendListData == null) {
            recommendListData = new ArrayList<>();
            recommendListData.addAll(contentListBean.getContentList());
            mAdapter.setItem(recommendListData, isOpen, dataDotting);
            // The adapter is attached only once it has data.
            recommendList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fetchData() {

    }

    /**
     * Returns true when the host activity should handle the key instead of the grid.
     */
    public boolean needHandleMainActivityKeyEvent(int keyCode) {
        boolean needHandle = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Top row: with focus on position 1, UP returns true and records that focus left
                // the grid.
                if (recommendList != null && (mSelectedIndex == 0 || mSelectedIndex == 1)) {
                    needHandle = true;
                    isFocusing = false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Positions 4 and 5 are the third row of the two-column grid, so DOWN from there
                // is given to the activity; otherwise, if focus left through the top, DOWN moves
                // it to the list's first child view.
                if (mSelectedIndex == 4 || mSelectedIndex == 5) {
                    needHandle = true;
                } else if (!isFocusing) {
                    isFocusing = true;
                    recommendList.getChildAt(0).requestFocus();
                    needHandle = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left column: position 2 gives 2 % 2 == 0, so LEFT goes to the activity.
                if (recommendList != null && mSelectedIndex % 2 == 0) {
                    needHandle = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                break;
        }

        return needHandle;
    }
}
