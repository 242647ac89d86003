/*
 * A page of a multi-page channel screen that shows a four-column grid of one catalog's content,
 * loaded 24 items at a time. The host activity must implement onFragmentListner, which is cast in
 * onAttach and told of every selection. fetchData loads the first page only while the list is
 * empty. Selecting an item in the last loaded row requests the next page, and onSuccess appends
 * it, updates the counters and advances mPage. Each selection also moves a vertical seek bar to
 * the current row and shows a left or right arrow when a neighbouring page exists. Clicking an
 * item opens DetailActivity with its content id.
 */
package com.chinamobile.hestudy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.LinearLayout;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.DetailActivity;
import com.chinamobile.hestudy.adapter.XingBaoChannelAdapter;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.GridRecyclerView;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.VerticalSeekBar;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelXingBaoFragment extends BasePageFragment implements IView {
    private List<ContentInfoBean> mContentInfoBeans = new ArrayList<>();
    /**
     * This page's position among mFragmentCount pages; arrows never point left from page 0 or
     * right from the last page.
     */
    public int mFragmentIndex;// 页面位置索引
    private GridRecyclerView mRecyclerView;
    private Context mContext;
    private int mCatalogid;
    /**
     * Page size, and also the step by which mRequestPosition advances.
     */
    private int mRequestCount = 24;
    /**
     * One-based start index of the next request; after page n it becomes n*24+1.
     */
    private int mRequestPosition = 1;
    /**
     * Number of the page to request next; the value 1 marks the first load, which gets the layout
     * animation and a full refresh.
     */
    private int mPage = 1;
    private LoadingDialog loadingDialog;
    private View root;
    private GridLayoutManager mLayoutManager;
    private int mItemTotalCount;
    /**
     * Computed as mPage*mRequestCount rather than from the number of items actually received.
     */
    private int mItemHasLoadCount;
    private XingBaoChannelAdapter adapter;
    private VerticalSeekBar mSeekbar;
    private GridLayoutAnimationController mController;
    private LinearLayout mRightRow;
    private Animation mAnimation;
    private LinearLayout mLeftRow;
    private int mTitleImage;
    private onFragmentListner mFragmentListner;
    private int mLocation;
    private boolean hasDownItem = false;
    private int rows;
    private int mFragmentCount;
    /**
     * Appended to the request URL and, with "-chxb", passed to the detail screen; an empty value
     * means neither happens.
     */
    private String datadotting = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // Throws ClassCastException if the host activity does not implement onFragmentListner.
        setOnFragmentListner((onFragmentListner) mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFragmentIndex = bundle.getInt("FRAGMENTINDEX");
            mFragmentCount = bundle.getInt("FRAGMENT_COUNT");
            mCatalogid = bundle.getInt("CATALOGID");
            // Keeps the empty default when the argument is absent, and that default disables the
            // tag later on.
            if (bundle.getString("datadotting") != null) {
                datadotting = bundle.getString("datadotting");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_channel_xingbao, container, false);
        init();
        return root;
    }

    @Override
    public void fetchData() {
        // The empty-list check keeps a page that is shown again from loading a second time.
        if(mContentInfoBeans.size() == 0){
            loadingDialog.show();
            getContentListByCatalog();
        }
    }

    /**
     * initView must run first because it creates the adapter and dialog that initEvent and
     * fetchData use.
     */
    private void init() {
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mRecyclerView = (GridRecyclerView) root.findViewById(R.id.rv_xb);
        // The span count of 4 is what the %4 and /4 arithmetic in onItemSelected and setProgress
        // assumes.
        mLayoutManager = new GridLayoutManager(getContext(), 4);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new XingBaoChannelAdapter(getContext(), mContentInfoBeans);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        loadingDialog = new LoadingDialog(mContext);

        mSeekbar = (VerticalSeekBar) root.findViewById(R.id.sb_xb);
        mRightRow = (LinearLayout) root.findViewById(R.id.right_layout);
        mLeftRow = (LinearLayout) root.findViewById(R.id.left_layout);
    }

    private void initData() {
        mController = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation(mContext, R.anim.gridview_down_anim);
        mAnimation=AnimationUtils.loadAnimation(mContext, R.anim.arrow_rebound);
    }

    private void initEvent() {
        adapter.setOnItemListener(new XingBaoChannelAdapter.ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                String contentId = mContentInfoBeans.get(position).getContentId();
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("content_id", contentId);
                intent.putExtra("isxinbao", true);
                if (!"".equals(datadotting)) {
                    intent.putExtra("datadotting", datadotting + "-chxb");
                }
                startActivity(intent);
            }

            @Override
            public void onItemSelected(View view, int position) {
                mLocation = position;
                // Prefetch is triggered in the last loaded row. Example: with 24 loaded out of 60,
                // selecting position 20 or higher requests the next page.
                if (position >= mItemHasLoadCount - 4 && mItemHasLoadCount < mItemTotalCount) {
                    loadingDialog.show();
                    fetchMoreData();
                }

                mFragmentListner.onFragmentChange(mFragmentIndex, mLocation, hasDownItem);

                setProgress(position);
                // Example for a middle page: the last item shows the right arrow; position 8
                // ((8+1)%4==1, first column) shows the left arrow; position 7 ((7+1)%4==0, last
                // column) shows the right arrow; position 5 hides both.
                if (position == mItemTotalCount - 1 && mFragmentIndex != mFragmentCount - 1) {
                    mRightRow.setVisibility(View.VISIBLE);
                    mRightRow.getChildAt(0).startAnimation(mAnimation);
                    mLeftRow.getChildAt(0).clearAnimation();
                    mLeftRow.setVisibility(View.GONE);
                } else if ((position + 1) % 4 == 1 && mFragmentIndex != 0) {
                    mLeftRow.setVisibility(View.VISIBLE);
                    mLeftRow.getChildAt(0).startAnimation(mAnimation);
                    mRightRow.getChildAt(0).clearAnimation();
                    mRightRow.setVisibility(View.GONE);
                } else if (((position + 1) % 4 == 0) && mFragmentIndex != mFragmentCount - 1) {
                    mRightRow.setVisibility(View.VISIBLE);
                    mRightRow.getChildAt(0).startAnimation(mAnimation);
                    mLeftRow.getChildAt(0).clearAnimation();
                    mLeftRow.setVisibility(View.GONE);
                } else {
                    mRightRow.clearAnimation();
                    mLeftRow.clearAnimation();
                    mRightRow.setVisibility(View.GONE);
                    mLeftRow.setVisibility(View.GONE);
                }
            }
        });
    }

    private void fetchMoreData() {
        getContentListByCatalog();
    }

    /**
     * The reply tag 2 routes the reply to the paging branch of onSuccess, and mPage travels as a
     * second extra int.
     */
    private void getContentListByCatalog() {

        JSONObject json = new JSONObject();

        try {
            json.put("catalogId", mCatalogid);
            json.put("channelCode", "");//频道
            json.put("start", mRequestPosition);
            json.put("count", mRequestCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.study.example/client/interface/getContentListByCatalog" + datadotting, json, 2, mPage);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String data, int... param) {
        loadingDialog.dismiss();
        // The grid animation is only attached for the first page, so appended pages do not replay
        // it.
        if (mPage == 1) {
            mRecyclerView.setLayoutAnimation(mController);
        }
        if (param[0] == 2) {
            ContentListBean contentListBeans = GetJsonToJavaBean.getInstance().transition(data, ContentListBean.class);
            mItemTotalCount = Integer.parseInt(contentListBeans.getTotalCount());
            // Example: after page 1, loaded becomes 24 and the next start 25; after page 2 they
            // become 48 and 49.
            mItemHasLoadCount = mPage * mRequestCount;
            mRequestPosition = mItemHasLoadCount + 1;
            if (mPage == 1) {
                mContentInfoBeans.addAll(contentListBeans.getContentList());
                adapter.notifyDataSetChanged();
            } else {
                mContentInfoBeans.addAll(contentListBeans.getContentList());
                // Later pages are reported to the adapter through addData with the already
                // advanced start and the page size, not with a full refresh.
                adapter.addData(mRequestPosition, mRequestCount);
            }
            mPage++;
        }
        // Tag 1 appends a list and its total without touching the paging counters or mPage.
        if (param[0] == 1) {
            ContentListBean contentListBeans = GetJsonToJavaBean.getInstance().transition(data, ContentListBean.class);
            mItemTotalCount = Integer.parseInt(contentListBeans.getTotalCount());
            mContentInfoBeans.addAll(contentListBeans.getContentList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(int... params) {
        loadingDialog.dismiss();
        // A ViewStub leaves the view tree once inflated, so this lookup returns null afterwards
        // and the error layout is inflated at most once.
        ViewStub errorLayout = (ViewStub) root.findViewById(R.id.network_error_layout_xb);
        if (errorLayout != null) {
            errorLayout.inflate();
        }
    }

    /**
     * 获取点击上下键实时更新的position, 使它能自动精确定位到所要选择的item
     */
    public void handleOnKeyDown(int location) {
        System.out.println(location);
        // findViewByPosition returns null for items that are not laid out, so focus only moves to
        // rows currently on screen.
        if (mLayoutManager != null && mLayoutManager.findViewByPosition(location) != null) {
            mLayoutManager.findViewByPosition(location).requestFocus();
        }
    }

    /**
     * 左右箭头消失
     */
    public void resetArrow() {
        mLeftRow.setVisibility(View.GONE);
        mRightRow.setVisibility(View.GONE);
    }

    /**
     * The thumb value counts down as the row rises. Example: a total of 30 gives 7 rows and a
     * remainder of 2, so max is 7; position 0 gives 7 and position 29 gives 0. A total of 24 gives
     * remainder 0, so max is 5 and position 0 gives 5.
     */
    private void setProgress(int position) {
        rows = mItemTotalCount / 4;
        int mod = mItemTotalCount % 4;
        int currentRow = position / 4;
        if (mod == 0) {
            mSeekbar.setMax(rows - 1);
            mSeekbar.setThumb(rows - currentRow - 1);
        } else {
            mSeekbar.setMax(rows);
            mSeekbar.setThumb(rows - currentRow);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mContext != null && mRecyclerView != null){
            mRecyclerView.clearAnimation();
            mController = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation(mContext, R.anim.gridview_down_anim);
            mRecyclerView.setLayoutAnimation(mController);
            mRecyclerView.startLayoutAnimation();
        }
    }

    private void setOnFragmentListner(onFragmentListner listner) {
        mFragmentListner = listner;
    }

    /**
     * Called on every selection with this page's index, the selected position and the hasDownItem
     * flag.
     */
    public interface onFragmentListner {
        void onFragmentChange(int position, int location, boolean haDownItem);
    }
}
