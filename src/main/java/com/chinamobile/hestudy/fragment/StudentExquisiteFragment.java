/*
 * Shows a scrollable page of tiles in four rows for a catalog on the student screen. The tiles in
 * the first two rows form group "A" and those in the last two form group "B", each numbered in row
 * order. Each tile's first child is tagged with a Pair of group and index, and shared key, focus
 * and click listeners read that tag. At the page's top and left edges, focus goes back to the host
 * StudentActivity with this page's mIndex, while focus moves scroll the view to keep the focused
 * band visible. fetchData posts a catalog request through the presenter, which answers through
 * onSuccess or onFailure. letPageFocus lets the activity hand focus back to the page whose index
 * matches.
 */
package com.chinamobile.hestudy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.StudentActivity;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentExquisiteFragment extends BasePageFragment implements IView {
    /**
     * Position of this page, read from the "index" argument and passed back to the activity when
     * focus leaves the page.
     */
    private int mIndex;
    private ScrollView mScrollView;
    private LinearLayout mFirstRow;
    private LinearLayout mSecondRow;
    private List<FrameLayout> mSmallItemList = new ArrayList<>();
    private List<FrameLayout> mBigItemList = new ArrayList<>();
    private LinearLayout mThirdRow;
    private LinearLayout mLastRow;
    /**
     * Filled in onAttach; the cast requires the host to be a StudentActivity.
     */
    private StudentActivity mAttchActivity;
    private int mScreenHeight;
    private TextView mExquisite_class_tv;
    private String mCatalogId;
    private int mCatalogid;
    private int mRequestCount = 24;
    private int mRequestPosition = 1;
    private int mItemTotalCount;
    private int mItemHasLoadCount;
    private int mPage = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttchActivity = (StudentActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mIndex = args.getInt("index");
            mCatalogId = args.getString("catalog_id");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_student_exquisite_layout, container, false);

        init();
        return mRootView;
    }

    private void init() {
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        mScrollView = (ScrollView) mRootView.findViewById(R.id.fragment_scroll_exq);
        mFirstRow = (LinearLayout) mRootView.findViewById(R.id.first_row_stu);
        mSecondRow = (LinearLayout) mRootView.findViewById(R.id.second_row_stu);
        mThirdRow = (LinearLayout) mRootView.findViewById(R.id.third_row_stu);
        mLastRow = (LinearLayout) mRootView.findViewById(R.id.last_row_stu);
        mExquisite_class_tv = (TextView) mRootView.findViewById(R.id.exquisite_class_tv);

    }

    private void initData() {
        // The lists are fields, so a recreated view would add duplicate tiles without clearing
        // them first.
        mSmallItemList.clear();
        mBigItemList.clear();
        for (int i = 0; i < mFirstRow.getChildCount(); i++) {
            // The first row's children take indexes from 0, and the second row continues the
            // numbering. The key checks treat A 0–5 as the top row and A 6–9 as the second row.
            mSmallItemList.add((FrameLayout) mFirstRow.getChildAt(i));
        }
        for (int i = 0; i < mSecondRow.getChildCount(); i++) {
            mSmallItemList.add((FrameLayout) mSecondRow.getChildAt(i));
        }
        for (int i = 0; i < mThirdRow.getChildCount(); i++) {
            // The same numbering applies to group B: the key checks treat B 0–2 as the third row
            // and B 3–5 as the last row.
            mBigItemList.add((FrameLayout) mThirdRow.getChildAt(i));
        }
        for (int i = 0; i < mLastRow.getChildCount(); i++) {
            mBigItemList.add((FrameLayout) mLastRow.getChildAt(i));
        }

    }

    private void initEvent() {

        for (FrameLayout fl : mSmallItemList) {
            // indexOf matches on identity here, so it gives the loop position used in the tag.
            int ind = mSmallItemList.indexOf(fl);

            // The tag and listeners go on the frame's first child, not on the frame itself.
            View child = fl.getChildAt(0);
            Pair<String, Integer> pair = Pair.create("A", ind);
            child.setTag(pair);
            child.setOnFocusChangeListener(mFocusChangeListener);
            child.setOnKeyListener(mKeyListener);
            child.setOnClickListener(mClickListener);
        }
        for (FrameLayout fl : mBigItemList) {
            int ind = mBigItemList.indexOf(fl);

            View child = fl.getChildAt(0);
            Pair<String, Integer> pair = Pair.create("B", ind);
            child.setTag(pair);
            child.setOnFocusChangeListener(mFocusChangeListener);
            child.setOnKeyListener(mKeyListener);
            child.setOnClickListener(mClickListener);
        }
    }

    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handle = false;
            int action = event.getAction();
            int code = event.getKeyCode();
            @SuppressWarnings("unchecked")
            Pair<String, Integer> pair = (Pair<String, Integer>) v.getTag();

            // Only key-down events act. UP from any A 0–5 tile in the top row sends focus to the
            // activity.
            if (action == KeyEvent.ACTION_DOWN && pair.first.equals("A") && (pair.second == 0 || pair.second == 1 || pair.second == 2 || pair.second == 3 || pair.second == 4 || pair.second == 5) && code == KeyEvent.KEYCODE_DPAD_UP) {
                mAttchActivity.letActivityFocus(mIndex);
                handle = true;
            } else if ((action == KeyEvent.ACTION_DOWN && pair.first.equals("A") && (pair.second == 0 || pair.second == 6) && code == KeyEvent.KEYCODE_DPAD_LEFT) ||
                    (action == KeyEvent.ACTION_DOWN && pair.first.equals("B") && (pair.second == 0 || pair.second == 3) && code == KeyEvent.KEYCODE_DPAD_LEFT)) {
                mAttchActivity.letActivityFocus(mIndex);
                mScrollView.smoothScrollTo(0, 0);
                handle = true;
            } else if ((action == KeyEvent.ACTION_DOWN && pair.first.equals("A") && (pair.second == 5 || pair.second == 9) && code == KeyEvent.KEYCODE_DPAD_RIGHT) || (action == KeyEvent.ACTION_DOWN && pair.first.equals("B") && (pair.second == 2 || pair.second == 5) && code == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                handle = true;
            }

            return handle;
        }
    };

    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                Pair<String, Integer> pair = (Pair<String, Integer>) v.getTag();
                System.out.println("item焦点:" + pair.first + String.valueOf(pair.second));

                // For the second row, the scroll target is the label's y, rounded by adding 0.5
                // before truncating: 312.6 becomes 313.
                if (pair.first.equals("A") && (pair.second == 6 || pair.second == 7 || pair.second == 8 || pair.second == 9)) {
                    float y = mExquisite_class_tv.getY();
                    mScrollView.smoothScrollTo(0, (int) (y + 0.5));
                } else if (pair.first.equals("B") && (pair.second == 0 || pair.second == 1 || pair.second == 2)) {
                    // For the third row, the page scrolls to one viewport height.
                    mScrollView.smoothScrollTo(0, mScrollView.getHeight());
                } else if (pair.first.equals("A") && (pair.second == 0 || pair.second == 1 || pair.second == 2 || pair.second == 3)) {
                    mScrollView.smoothScrollTo(0, 0);
                }

            }
        }
    };

    /**
     * 按分类获取内容列表
     */
    @Override
    public void fetchData() {
        System.out.println("StudentExquisiteFragment index==" + mIndex);
        getContentListByCatalog();
    }

    private void getContentListByCatalog() {
        JSONObject data = new JSONObject();
        try {
            // Used when the arguments gave no "catalog_id"; the request asks for entries 1 to 100.
            data.put("catalogId", mCatalogId != null ? mCatalogId : 951636);
            data.put("channelCode", "");
            data.put("start", 1);
            data.put("count", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A failed I/O call is only printed, so no callback follows it.
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://api.example/client/interface/getContentListByCatalog", data, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String data, int... type) {
        // Parses the JSON response into a ContentListBean.
        ContentListBean people = GetJsonToJavaBean.getInstance().transition(data, ContentListBean.class);
    }

    @Override
    public void onFailure(int... type) {

    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            @SuppressWarnings("unchecked")
            Pair<String, Integer> pair = (Pair<String, Integer>) v.getTag();

        }
    };

    /**
     * The activity calls this with a page index, and only the page whose mIndex matches asks its
     * first row for focus.
     */
    public void letPageFocus(int index) {

        if (mIndex == index) {
            System.out.println("第" + index + "个 fragment获取焦点");
            mFirstRow.requestFocus();
        }

    }


}
