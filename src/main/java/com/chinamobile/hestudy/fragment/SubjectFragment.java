/*
 * Shows one subject tab of StudentActivity as a six-column grid with an upper list of courses, a
 * full-width title cell and a lower list. fetchData shows a loading dialog and sends a first
 * catalog request. Its response fills the upper list, appends the title placeholder and sends a
 * second request, whose response fills the lower list and refreshes the adapter. mDatas holds both
 * lists in that order, so the title sits at index mTopItemList.size(). Key events from the adapter
 * move focus between the two parts and back to the activity's tabs, and the scroll listener
 * finishes focus moves whose target was not yet laid out.
 */
package com.chinamobile.hestudy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.DetailActivity;
import com.chinamobile.hestudy.activity.StudentActivity;
import com.chinamobile.hestudy.adapter.SubjectAdapter;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按标签创建的学科子页面，分上下两部分以网格展示课程列表，
 * 作为StudentActivity中的一个页面，在fetchData时请求数据。
 */

public class SubjectFragment extends BasePageFragment implements IView {

    private TextView mClass_type_name;
    private TextView mClass_number;
    private String mCatalogId;
    private int mIndex;
    private RecyclerView mRv_subject;
    private SubjectAdapter mAdapter;
    /**
     * Courses from the first response; its size is also the index of the title cell in mDatas.
     */
    private List<ContentInfoBean> mTopItemList = new ArrayList<>();
    private List<ContentInfoBean> mBottomItemList = new ArrayList<>();
    /**
     * Adapter backing list: upper items, one placeholder bean with status "title", then lower
     * items. With 12 upper and 10 lower items it has 23 entries, the title at 12 and lower items
     * at 13 to 22.
     */
    private List<ContentInfoBean> mDatas = new ArrayList<>();
    private StudentActivity mAttchActivity;
    private int mItemTotalCount; // 第一次请求之后得到的总个数
    private int mRequestCount = 24;
    private int mRequestPosition = 1;
    private int mPage = 1;
    private GridLayoutManager mLayoutManager;
    private String mCatalogName;
    private int mItemHasLoadCount;
    /**
     * Counts successful responses and is sent as the request tag, so the first request carries 0
     * and the one sent from its response carries 1.
     */
    private int mCount = 0;
    private LoadingDialog mDialog;
    /**
     * Set once fetchData runs; initData checks it so a recreated view shows the count and lists
     * still held in the fields.
     */
    private boolean mFirstTimeFetchData = false;
    // 是否移动
    private boolean mMove = false;
    /**
     * Adapter position still to be focused after a jump scroll, or -1 when none is pending;
     * onScrolled consumes it.
     */
    private int mNextFocusPosition = -1;
    private View mRootView;
    private String mProvince;
    /**
     * Catalog ids for the current province, read at index 0, 1 and 2 for the 语文, 数学 and 英语
     * subjects.
     */
    private String[] mStringArray;

    public SubjectFragment() {
        // Required empty public constructor

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a StudentActivity, whose
        // letActivityFocus the key handling calls.
        mAttchActivity = (StudentActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //根据获取的标签名判断显示数据
        Bundle bundle = getArguments();
        // mIndex is matched in letPageFocus and handed back to the activity through
        // letActivityFocus.
        if (bundle != null) {
            mIndex = bundle.getInt("index");
            mCatalogId = bundle.getString("catalog_id");
            mCatalogName = bundle.getString("catalog_name");
            mProvince = bundle.getString("province");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_subject_layout, container, false);
        // Views must be found before initData attaches the adapter and initEvent registers the
        // listeners.
        init();
        return mRootView;
    }

    private void init() {
        initView();
        initData();
        initEvent();

    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        mRv_subject = (RecyclerView) mRootView.findViewById(R.id.subject_rv);
        mClass_type_name = (TextView) mRootView.findViewById(R.id.class_type_stu);
        mClass_number = (TextView) mRootView.findViewById(R.id.class_number_stu);
        mDialog = new LoadingDialog(mAttchActivity);
    }

    private void initData() {
        //网格布局一行显示6个item
        mLayoutManager = new GridLayoutManager(mAttchActivity,6);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mAdapter = new SubjectAdapter(mAttchActivity, mDatas);
        mRv_subject.setAdapter(mAdapter);
        mRv_subject.setHasFixedSize(true);
        //需要设置GridLayoutManager类型的网格才可以设置
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //上下两部分之间的标题项占满一行
                return position==mTopItemList.size()?6:1;
            }
        });
        mRv_subject.setLayoutManager(mLayoutManager);
        // Any province other than the three listed falls back to the Zhejiang array; mProvince
        // must be non-null here.
        if(mProvince.equals("浙江")){
            mStringArray = mAttchActivity.getResources().getStringArray(R.array.province_zj_list);
        }else if(mProvince.equals("福建")){
            mStringArray = mAttchActivity.getResources().getStringArray(R.array.province_fj_list);
        }else if(mProvince.equals("江苏")){
            mStringArray = mAttchActivity.getResources().getStringArray(R.array.province_js_list);
        }else {
            mStringArray = mAttchActivity.getResources().getStringArray(R.array.province_zj_list);
        }
        if (mFirstTimeFetchData) {
            // 视图重建时恢复已加载的数据
            mClass_number.setText("共"+mItemTotalCount+"个");
            mAdapter.setTopData(mTopItemList);
        }
    }

    private void initEvent() {
        mAdapter.setOnItemListener(new SubjectAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 当属于具体的课程时进入详情页面
                ContentInfoBean contentInfoBean = mDatas.get(position);
                Intent intent = new Intent(mAttchActivity, DetailActivity.class);
                intent.putExtra("content_id", contentInfoBean.getContentId());
                intent.putExtra("isgrade",true);
                mAttchActivity.startActivity(intent);
            }

            @Override
            public void onItemSelected(View view, int position) {
                // Sets the header to 主题课程 when focus reaches the last row of the lower part and
                // both parts have more than 12 items. A full last row is the final 6 positions;
                // otherwise it holds mBottomItemList.size()%6 items, e.g. 10 lower items in 23
                // entries give positions 19 to 22.
                if (mBottomItemList.size()%6==0){
                    if (view.isFocused()){
                        if (mDatas.size()-position<7&&mTopItemList.size()>12&&mBottomItemList.size()>12){
                            mClass_type_name.setText("主题课程");
                        }
                    }
                }else {
                    if (view.isFocused()){
                        if (mDatas.size()-position<=mBottomItemList.size()%6&&mTopItemList.size()>12&&mBottomItemList.size()>
                                12){
                            mClass_type_name.setText("主题课程");
                        }
                    }
                }

            }

            @Override
            public void onItemKeyDown(View view, int position, KeyEvent keyEvent,int orientation,int tag) {
                // orientation and tag come from the adapter's key handling; each branch below
                // handles one combination.
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                //上半部分为空时将焦点交还给导航栏，否则定位到上半部分最后一项
                if (orientation==2&&tag==104) {
                    if (mTopItemList.isEmpty()){
                        mAttchActivity.letActivityFocus(-1);
                    }else {
                        // If an upper item is still laid out, a direct jump lets the target view
                        // be focused at once; otherwise the smooth scroll with mMove lets
                        // onScrolled focus it when it appears.
                        if (mTopItemList.size() > firstVisibleItemPosition) {
                            mLayoutManager.scrollToPositionWithOffset(mTopItemList.size() - 1, 50);
                            mLayoutManager.findViewByPosition(mTopItemList.size()-1).requestFocus();
                        } else {
                            mMove = true;
                            //平滑滚动，滚动后在onScrolled中请求焦点
                            mRv_subject.smoothScrollToPosition(mTopItemList.size() - 1);
                        }
                    }

                }

                //将焦点交还给导航栏
                if (orientation==2&&tag==108) {
                    mAttchActivity.letActivityFocus(-1);
                }
                //滚动到顶部并将焦点移至上一行的对应项
                if (orientation==2&&tag==105) {
                    // The target is the cell one row up (position - 6); if its view is not laid
                    // out yet, the position is stored for onScrolled.
                    mLayoutManager.scrollToPositionWithOffset(0, 7);
                    View viewByPosition = mLayoutManager.findViewByPosition(position - 6);
                    if (viewByPosition != null) {
                        viewByPosition.requestFocus();
                    } else {
                        mNextFocusPosition = position-6;
                    }
                }

                //滚动到下半部分开头并将焦点移至上一行的对应项
                if (orientation==2&&tag==106){
                    mClass_type_name.setText("同步课程");
                    // mTopItemList.size() + 1 is the first lower item, skipping the title cell.
                    mLayoutManager.scrollToPositionWithOffset(mTopItemList.size()+1, 43);
                    View viewByPosition = mLayoutManager.findViewByPosition(position - 6);
                    if (viewByPosition != null) {
                        viewByPosition.requestFocus();
                    } else {
                        mNextFocusPosition = position-6;
                    }
                }
                //将焦点还给当前页面对应的标签
                if (orientation==1){
                    mAttchActivity.letActivityFocus(mIndex);
                }

                //定位到下半部分的第一项
                if (orientation==4&&tag==101) {
                    // A last visible position past the title index means the lower part has
                    // started to show, so a jump with direct focus is used.
                    if (lastVisibleItemPosition > mTopItemList.size()) {
                        mLayoutManager.scrollToPosition(mTopItemList.size()+1);
                        mLayoutManager.findViewByPosition(mTopItemList.size()+1).requestFocus();
                    } else {
                        mMove = true;
                        mRv_subject.smoothScrollToPosition(mTopItemList.size()+1);
                    }
                }

                //注意因为Layoutmanager只加载屏幕内的item，滚动到一个新位置后
                //新的item不会立即加载到屏幕内，所以此处需要注意解决该问题，滑动到指定位置之后需要重新获
                //取一次该item的焦点。
                if (orientation==4&&tag==107) {
                    mLayoutManager.scrollToPositionWithOffset(mDatas.size()-1, 7);
                    // After jumping to the end, a full last row means the cell six positions down
                    // exists. Otherwise focus goes to the first cell of the partial last row, e.g.
                    // 23 entries with 10 lower items give 23 - 4 = 19.
                    if (mBottomItemList.size()%6==0){
                        View viewByPosition = mLayoutManager.findViewByPosition(position + 6);
                        if (viewByPosition != null) {
                            viewByPosition.requestFocus();
                        } else {
                            mNextFocusPosition = position + 6;
                        }
                    }else {
                        View viewByPosition = mLayoutManager.findViewByPosition(mDatas.size()-mBottomItemList.size()%6);
                        if (viewByPosition != null) {
                            viewByPosition.requestFocus();
                        } else {
                            mNextFocusPosition = mDatas.size()-mBottomItemList.size()%6;
                        }
                    }

                }
            }

        });

        mRv_subject.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This flag is set only before a smooth scroll. Each scroll event uses its
                // direction until the target is laid out: moving down targets the first lower
                // item, moving up targets the last upper item.
                if (mMove) {
                    int movePosition = dy > 0 ? mTopItemList.size() + 1 : mTopItemList.size() - 1;
                    View moveView = mLayoutManager.findViewByPosition(movePosition);
                    if (moveView != null) {
                        mMove = false;
                        moveView.requestFocus();
                    }
                }
                // The pending target is tried on a scroll event with no vertical movement and
                // cleared whether or not its view was found.
                if (dy == 0 && mNextFocusPosition != -1) {
                    View targetView = mLayoutManager.findViewByPosition(mNextFocusPosition);
                    if (targetView == null) {
                        mNextFocusPosition = -1;
                    } else {
                        targetView.requestFocus();
                        // 重置，避免之后重复请求焦点
                        mNextFocusPosition = -1;
                    }
                }
            }
        });

    }

    @Override
    public void fetchData() {
        mDialog.show();
        mFirstTimeFetchData = true;
        //拉取数据，结果通过 onSuccess 回调返回
        getContentListByCatalog();
    }

    private void fetchMoreData() {
        getContentListByCatalog();
    }

    @Override
    public void onSuccess(String data, int... what) {
        // Incremented before the branch, so the request sent from the first branch carries tag 1
        // and its response takes the else branch.
        ++mCount;
        if (what[0] == 0) {
            ContentListBean contentListBean = GetJsonToJavaBean.getInstance()
                    .transition(data, ContentListBean.class);
            // The total comes only from the first response and feeds the 共N个 label.
            mItemTotalCount = Integer.parseInt(contentListBean.getTotalCount());
            mTopItemList.addAll(contentListBean.getContentList());
            mDatas.addAll(mTopItemList);
            // The placeholder must follow the upper items so its index equals mTopItemList.size(),
            // which the span lookup and the focus code rely on.
            ContentInfoBean cb = new ContentInfoBean();
            cb.setStatus("title");
            mDatas.add(cb);
            mClass_number.setText("共"+mItemTotalCount+"个");
            // For 语文, 数学 and 英语 the second request uses the province's catalog id; any other
            // subject repeats the same catalog id.
            if(mCatalogName.equals("语文")){
                mCatalogId = mStringArray[0];
            }else if(mCatalogName.equals("数学")){
                mCatalogId = mStringArray[1];
            }else if(mCatalogName.equals("英语")){
                mCatalogId = mStringArray[2];
            }
            getContentListByCatalog();
        } else {
            ContentListBean contentListBean = GetJsonToJavaBean.getInstance()
                    .transition(data, ContentListBean.class);
            mBottomItemList.addAll(contentListBean.getContentList());
            // Appended after the title placeholder, completing the upper, title, lower order.
            mDatas.addAll(mBottomItemList);
            mAdapter.setTopData(mTopItemList);
            mAdapter.notifyDataSetChanged();
            // The dialog opened in fetchData closes only here or in onFailure.
            mDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int... what) {
        // Shows whatever upper data has arrived and closes the loading dialog.
        mAdapter.setTopData(mTopItemList);
        mAdapter.notifyDataSetChanged();
        mDialog.dismiss();
    }

    private void getContentListByCatalog() {
        //以getContentListByCatalog接口获取数据，传递参数
        JSONObject jo = new JSONObject();
        try {
            jo.put("catalogId", mCatalogId);
            jo.put("channelCode", "");
            jo.put("start", 1);
            // Every request asks for the first 50 items of the catalog.
            jo.put("count", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // mCount travels as the request tag; the local failure path passes the same value to
            // onFailure.
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://content.example/client/interface/getContentListByCatalog", jo, mCount, mPage);
        } catch (IOException e) {
            e.printStackTrace();
            onFailure(mCount);
        }
    }

    /**
     * Called with a tab index; only the fragment whose mIndex matches takes focus.
     */
    public void letPageFocus(int fragmentIndex){
        if (mIndex==fragmentIndex){
            int firstCompletelyVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            View itemView;
            // With no upper items the title cell sits at index 0, so the next position is the
            // first lower course.
            if (mTopItemList.isEmpty()){
                itemView = mLayoutManager.findViewByPosition(firstCompletelyVisibleItemPosition+1);
            }else {
                itemView = mLayoutManager.findViewByPosition(firstCompletelyVisibleItemPosition);
            }
            itemView.requestFocus();
        }

    }

}
