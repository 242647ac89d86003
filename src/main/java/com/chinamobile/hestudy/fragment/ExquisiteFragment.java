/*
 * Builds a six-column grid of sections for one page of the host StudentActivity, fills it through
 * a chain of network requests and moves focus and scrolling in response to remote-control keys.
 * fetchData shows a loading dialog and requests the sub-catalog list. onSuccess with request code
 * 100 appends a full-width header and the sub-catalogs, then requests the content list for each
 * mIdList index from 1 upward, one request after another. Each non-empty content list adds a
 * header, its items and a footer to mDatas. mFocusList records the position just after each
 * header, and mKeyCount selects which of those positions gets focus once a key-driven scroll
 * stops.
 */
package com.chinamobile.hestudy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.BBCTopicActivity;
import com.chinamobile.hestudy.activity.BrandActivity;
import com.chinamobile.hestudy.activity.CattlePeopleLectureActivity;
import com.chinamobile.hestudy.activity.DetailActivity;
import com.chinamobile.hestudy.activity.RecommendActivity;
import com.chinamobile.hestudy.activity.StudentActivity;
import com.chinamobile.hestudy.activity.Template3AC;
import com.chinamobile.hestudy.activity.TemplateActivity;
import com.chinamobile.hestudy.activity.TopicListActivity;
import com.chinamobile.hestudy.activity.UESActivity;
import com.chinamobile.hestudy.adapter.ExquisiteAdapter;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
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

public class ExquisiteFragment extends BasePageFragment implements IView {

    /**
     * Page index taken from the arguments; letPageFocus acts only when it matches, and it is
     * passed to the host when focus leaves the grid.
     */
    private int mIndex;
    private int mPage = 1;  //起始分页
    private boolean mMoveUp = false;

    private View mRootView;  //获取视图
    private RecyclerView mRecyclerView;
    /**
     * Set in onAttach by a cast, so a host that is not a StudentActivity throws ClassCastException
     * there.
     */
    private StudentActivity mAttchActivity;
    private LoadingDialog mDialog;//等待框
    private ExquisiteAdapter mAdapter;  //适配器
    private int mRequestCount = 24;  //首次加载时的item加载数量
    private int mRequestPosition = 1;
    /**
     * Index into mIdList and mNameList of the section whose content is being requested; it starts
     * at 1 and also serves as the request code.
     */
    private int mRequestTime = 1;
    private int mItemHasLoadCount; //已加载的item总数量
    private String mCatalogId;
    /**
     * Display height in pixels; half of it is the distance scrolled per key press.
     */
    private int mScreenHeight;
    private GridLayoutManager mLayoutManager;
    private int mItemTotalCount;//RecyclerView总的item数量
    private List<ContentInfoBean> mTopItemList = new ArrayList<>();
    private List<ContentInfoBean> mBottomItemList = new ArrayList<>();
    /**
     * Every row of the grid in display order: the span lookup, the click handler and the adapter
     * all read it by position.
     */
    private List<ContentInfoBean> mDatas = new ArrayList<>();
    /**
     * Index into mFocusList; the key handlers keep it within 0 to mFocusList.size() - 1.
     */
    private int mKeyCount = 0;
    private int mFocusPosition = -1;
    /**
     * mIdList and mNameList are read with the same index, so entry i of each must describe the
     * same catalog.
     */
    private List<String> mIdList = new ArrayList<>();
    private List<String> mNameList = new ArrayList<>();
    /**
     * For each header, the position right after it (the first entry of that section).
     */
    private List<Integer> mFocusList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttchActivity = (StudentActivity) getActivity();  //让精品课fragment关联上StudentActivity
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their defaults, but a missing list key makes
        // getStringArrayList return null in place of the empty list.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIndex = bundle.getInt("index");  //页面索引
            mCatalogId = bundle.getString("catalog_id");
            mIdList = bundle.getStringArrayList("ids");
            mNameList = bundle.getStringArrayList("catalog_names");
        }
    }/*获取StudentActivity中传递过来的参数*/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_exquisite_layout, container, false);
        init();
        return mRootView;
    }

    /**
     * The order matters: initView finds mRecyclerView, initData attaches the adapter to it, and
     * initEvent registers listeners on that adapter.
     */
    private void init() {
        initView();
        initData();
        initEvent();
    }//初始化各类数据

    private void initView() {
        WindowManager wm = (WindowManager) mAttchActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.exquisite_rv);
        mDialog = new LoadingDialog(mAttchActivity);
    }//初始化View

    private void initData() {
        // The grid has six spans per row; the span lookup below decides how many each entry takes.
        mLayoutManager = new GridLayoutManager(mAttchActivity, 6);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // The adapter receives mDatas; onSuccess only appends to this list and refreshes the grid
        // once all sections have loaded.
        mAdapter = new ExquisiteAdapter(mAttchActivity, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        // Status "100" (header) takes all 6 spans, "102" (sub-catalog) takes 2, so three fit per
        // row, and anything else, including content items and "101" footers, takes 1, so six fit
        // per row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mDatas.get(position).getStatus() != null && mDatas.get(position).getStatus().equals("100")? 6 : (
                       (mDatas.get(position).getStatus() != null && mDatas.get(position).getStatus().equals("102"))? 2 : 1 );
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void initEvent() {


        mAdapter.setOnItemListener(new ExquisiteAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                ContentInfoBean item = mDatas.get(position);
                // Position 0 is the first header, whose description is never set, so a click on it
                // does nothing. Positions 1 to 3 are sub-catalogs. Sub-catalog entries beyond
                // position 3 fall through to the later branches.
                if (position < 4) {   /*前4项为二级分类，按description跳转*/
                    String catalogId = item.getContentId();
                    String description = item.getDescription();
                    String catalogName = item.getContentName();
                    // A null or empty description opens no screen.
                    if (!TextUtils.isEmpty(description)) {
                        // Intent key names differ by target: "catagory_id" for TemplateActivity
                        // and BrandActivity, "catalog_id" for RecommendActivity, Template3AC and
                        // CattlePeopleLectureActivity, and "intent_id" for UESActivity and
                        // TopicListActivity.
                        if ("MBHB".equals(description)) {
                            Intent i = new Intent(mAttchActivity, TemplateActivity.class);
                            i.putExtra("catagory_id", catalogId);
                            i.putExtra("catagory_title", catalogName);
                            startActivity(i);
                        } else if (description.equals("MBPPG")) {
                            Intent intent = new Intent(mAttchActivity, BrandActivity.class);
                            intent.putExtra("catagory_id", catalogId);
                            startActivity(intent);
                        } else if ("mgxm1".equals(description)) {
                            Intent intent = new Intent(mAttchActivity, RecommendActivity.class);
                            intent.putExtra("catalog_id", catalogId);
                            startActivity(intent);
                        } else if ("MGTJ".equals(description)) {
                            Intent intent = new Intent(mAttchActivity, Template3AC.class);
                            intent.putExtra("catalog_id", catalogId);
                            startActivity(intent);
                        } else if ("dakahui".equals(description)) {
                            Intent intent = new Intent(mAttchActivity, CattlePeopleLectureActivity.class);
                            intent.putExtra("catalog_id", catalogId);
                            startActivity(intent);
                        } else if ("MBPP".equals(description)) {
                            // BBCTopicActivity receives its values in a Bundle, with empty strings
                            // for intro and background.
                            Intent intent = new Intent(mAttchActivity, BBCTopicActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("catalogId", catalogId);
                            bundle.putString("catalogName", catalogName);
                            bundle.putString("catalogIntro", "");
                            bundle.putString("catalogBg", "");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (description.contains("http:") || description.contains("https:")) {
                            Intent intent = new Intent(mAttchActivity, UESActivity.class);
                            intent.putExtra("intent_id", catalogId);
                            intent.putExtra("ues_url", description);
                            startActivity(intent);
                        } else{
                            Intent intent = new Intent(mAttchActivity, TopicListActivity.class);   //跳转到每个二级分类下的topiclist页面
                            intent.putExtra("intent_id", catalogId);
                            intent.putExtra("intent_title", catalogName);
                            startActivity(intent);
                        }
                    }
                }else if("101".equals(item.getStatus())){
                    String name = item.getContentName();
                    // Looks up the section name among the catalog names; indexOf gives -1 when the
                    // name is absent.
                    int index  = mNameList.indexOf(name);
                    /*需要返回图标去获取焦点*/
                    mAttchActivity.clearBackgroud();
                    mAttchActivity.letActivityFocus(index);
                } else {
                    // Content items, and sub-catalogs past position 3, open the detail screen by
                    // content id.
                    Intent i = new Intent(mAttchActivity, DetailActivity.class);
                    i.putExtra("content_id", item.getContentId());
                    i.putExtra("isgrade", true);
                    mAttchActivity.startActivity(i);
                }
            }

            @Override
            public void onItemSelected(View view, int position) {
                if (view.isFocused()) {

                }
            }

            @Override
            public void onItemKeyDown(View itemView, int position, KeyEvent event, int orientation, int tag) {

                // Orientation 2 is handled as an upward move (letRecyclerViewMove scrolls up for
                // it), and orientation 4 as a downward move. With tag 200, moving up hands focus
                // to the host with index -1, and orientation 1 hands it over with this page's
                // index.
                if (tag == 200 && orientation == 2) {
                    mAttchActivity.letActivityFocus(- 1);
                }
                if (tag == 200 && orientation == 1) {
                    mAttchActivity.letActivityFocus(mIndex);
                }
                if (tag == 200 && orientation == 4) {
                    // With tag 200, moving down only advances mKeyCount, up to the last section, and does not scroll.
                    if (mKeyCount < mFocusList.size() - 1) mKeyCount++;
                }
                if (tag == 201 && orientation == 1) {
                    mAttchActivity.letActivityFocus(mIndex);
                }
                // With tag 201, up and down scroll the grid by half a screen, and the scroll
                // listener then moves focus.
                if (tag == 201 && orientation == 2) {

                    letRecyclerViewMove(orientation, position);
                }
                if (tag == 201 && orientation == 4) {
                    letRecyclerViewMove(orientation, position);
                }

            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Focus is moved only when scrolling has stopped, so the target row has been laid
                // out.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mLayoutManager.findFirstCompletelyVisibleItemPosition();

                    mLayoutManager.findLastCompletelyVisibleItemPosition();
                    try {  //用try catch来改进incomplete viewholder 出现的bug  >自动获取焦点
                        // Focuses the first entry of the section chosen by mKeyCount.
                        // findViewByPosition returns null when that position is not laid out, and
                        // the resulting NullPointerException is caught, leaving focus where it
                        // was.
                        View nextFocusView = mLayoutManager.findViewByPosition(mFocusList.get(mKeyCount));
                        nextFocusView.requestFocus();
                    }catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }



    /**
     * Steps mKeyCount one section up or down and scrolls half a screen; for example, with a
     * 1080-pixel screen, each press scrolls 540 pixels.
     */
    private void letRecyclerViewMove(int orientation, int position) {
        if (orientation == 2) {
            mFocusPosition = position;
            mMoveUp = true;
            // mKeyCount never goes below 0, so at the first section up still scrolls without
            // changing the target.
            if (mKeyCount == 0) {
                mKeyCount = 0;
            }else {
                mKeyCount--;
            }

            // Moving up onto the second-to-last section scrolls only 1 pixel. For example, with 5
            // sections, going from 4 to 3 scrolls by -1 instead of half a screen.
            if (mKeyCount == mFocusList.size() -2) {
                mRecyclerView.smoothScrollBy(0, -1);
            }else {
                mRecyclerView.smoothScrollBy(0, -mScreenHeight/2);
            }

        }

        if (orientation == 4) {
            mFocusPosition = position;
            mMoveUp = false;
            // mKeyCount is capped at the last section, but the half-screen scroll below still
            // happens.
            if (mKeyCount == mFocusList.size() -1) {
                mKeyCount = mFocusList.size() -1;
            }else {
                mKeyCount++;
            }

                mRecyclerView.smoothScrollBy(0, mScreenHeight/2);

        }

    }


    @Override
    public void fetchData() {
        // The dialog is dismissed only in onSuccess, after the response for the last mIdList
        // index.
        mDialog.show();
        getCatalogInfo();
    }//请求Fragment数据

    private void getCatalogInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("catalogId", "958953");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Request code 100 routes the response to the sub-catalog branch of onSuccess.
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.learning.example/client/interface/getCatalogInfo", jsonObject, 100);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }/*请求第一项数据，完成后触发onSuccess，之后getContentListByCatalog执行完成才触发后续的数据请求*/

    @Override
    public void onSuccess(String result, int... args) {
        // args[0] is the request code: 100 for the catalog info, otherwise the mIdList index of a
        // content request.
        if (args[0] == 100) {
            //获取二级分类
            CatalogInfoBean catalogInfoBean = GetJsonToJavaBean.getInstance()
                    .transition(result, CatalogInfoBean.class);
            // The first header has no description.
            ContentInfoBean headerInfo = new ContentInfoBean();
            headerInfo.setStatus("100");
            mDatas.add(headerInfo);
            // Records the position after the header; with an empty mDatas, the header lands at 0
            // and 1 is recorded.
            mFocusList.add(mDatas.size());
            for (CatalogInfoBean.CatalogInfo catalogInfo : catalogInfoBean.getCatalogInfo()
                    .getChildren()) {
                ContentInfoBean contentInfoBean = new ContentInfoBean();
                contentInfoBean.setContentId(catalogInfo.getCatalogId());
                contentInfoBean.setContentName(catalogInfo.getCatalogName());
                contentInfoBean.setStatus("102");
                // Each child needs at least one cover image, because get(0) throws on an empty
                // list.
                contentInfoBean.setVerticalImg(catalogInfo.getCoverImages().get(0).getImageUrl());
                contentInfoBean.setDescription(catalogInfo.getDescription());
                mDatas.add(contentInfoBean);
            }
            // The chain starts at mRequestTime 1, so mIdList index 0 is not requested here.
            getContentListByCatalog(mRequestTime);
        } else {
            //获取精品数据
            ContentListBean contentListBean = GetJsonToJavaBean.getInstance()
                    .transition(result, ContentListBean.class);
            // An empty content list adds no header, footer or mFocusList entry, but the chain
            // still goes on to the next index.
            if (!contentListBean.getContentList().isEmpty()) {
                ContentInfoBean headerInfo = new ContentInfoBean();
                headerInfo.setStatus("100");
                String name = mNameList.get(mRequestTime);
                headerInfo.setDescription(name+"精品课程");
                mDatas.add(headerInfo);
                // For example, if mDatas held 10 entries, the header goes to position 9 and 10 is
                // recorded.
                mFocusList.add(mDatas.size());
                mDatas.addAll(contentListBean.getContentList());
                /*添加footer*/
                ContentInfoBean footerInfo = new ContentInfoBean();
                // The footer carries the section name so a click on it can find the matching host
                // index.
                footerInfo.setStatus("101");
                footerInfo.setContentName(mNameList.get(mRequestTime));
                mDatas.add(footerInfo);
            }

            // Each request is sent only after the previous response, so sections appear in mIdList
            // order. For example, with 4 ids, indexes 1, 2 and 3 are fetched, and the grid is
            // refreshed after the third.
            if (mRequestTime < mIdList.size() - 1) {
                getContentListByCatalog(++mRequestTime);
            }else {
                mDialog.dismiss();
                mAdapter.notifyDataSetChanged();
            }//依次请求各分类数据，全部完成后刷新列表
        }
    }

    @Override
    public void onFailure(int... args) {

    }

    /**
     * Asks for 5 items starting at 1 from catalog mIdList[requestTime]; the index is used as the
     * request code, so onSuccess takes the content branch.
     */
    private void getContentListByCatalog(int requestTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("catalogId", mIdList.get(requestTime));
            jsonObject.put("channelCode", "");
            jsonObject.put("start", 1);
            jsonObject.put("count", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.learning.example/client/interface/getContentListByCatalog", jsonObject, requestTime);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the page whose index matches takes focus. It focuses the first fully visible entry, or
     * the one after it when that entry cannot take focus, such as a header.
     */
    public void letPageFocus(int index) {
        if (mIndex == index) {
            int itemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            View focusItem = mLayoutManager.findViewByPosition(itemPosition);
            if (focusItem.isFocusable()) {
                focusItem.requestFocus();
            }else {
                //焦点在头上的时候使得focus落到下一个item上
                View nextItem = mLayoutManager.findViewByPosition(itemPosition + 1);
                nextItem.requestFocus();
            }
        }
    }




}
