/*
 * Builds a TV-style student home screen with a vertical channel list, a vertically paging
 * ViewPager with one fragment per channel, and three title buttons. onCreate reads province, grade
 * and grade id from AppPreference and requests the catalog for that grade id. onSuccess fills the
 * parallel channel name and id lists, adds the matching fragments, and refreshes both adapters.
 * Focus moves between the list, the pages and the title bar through dispatchKeyEvent, the list's
 * selection callback and letActivityFocus, which share mIsFocus, mIsChange and mChannelIndex. When
 * the grade filter returns RESULT_OK, the screen restarts itself.
 */
package com.chinamobile.hestudy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.StudentChannelAdapter;
import com.chinamobile.hestudy.adapter.UFragmentStatePagerAdapter;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.fragment.ExquisiteFragment;
import com.chinamobile.hestudy.fragment.SubjectFragment;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.VerticalPageTransformer;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.Rotate3dAnimation;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentActivity extends FragmentActivity implements IView, View.OnClickListener {
    public static final int REQUEST_CODE = 300;
    private Context mContext;
    private RecyclerView mStudentChannelRV;
    private StudentChannelAdapter mChannelAdapter;
    private ViewPager mViewPager;
    private ViewGroup mTitleFirstView, mTitleSecondView, mTitleThirdView;
    /**
     * Stays true until the first ExquisiteFragment is built. addFragment builds an
     * ExquisiteFragment only while this is true, so there is at most one.
     */
    private boolean mFirstInitialize = true;
    private TextView mProvince, mGrade;
    /**
     * Time of the last accepted key-down, used by dispatchKeyEvent to drop up/down repeats that
     * arrive within 200 ms.
     */
    private long mLastKeyDownTime = 0;
    private UFragmentStatePagerAdapter mPagerAdapter;
    private List<CatalogInfoBean.CatalogInfo> mCatalogInfoList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<Integer> mIndexList = new ArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * mChannelList and mChannelIdList are parallel and share one index with mFragmentList. Index 0
     * is always the fixed 精选 entry, and the server entries follow in order.
     */
    private List<String> mChannelList = new ArrayList<>();
    private List<String> mChannelIdList = new ArrayList<>();
    private ImageView mStudentIcon;
    private String mGradeStr;
    private String mProvinceStr;
    /**
     * Position of the channel row that last got focus. dispatchKeyEvent uses it to pick the
     * fragment that receives focus.
     */
    private int mChannelIndex;
    /**
     * True while focus sits in the channel list. It is the precondition for the right key to hand
     * focus to a page.
     */
    private boolean mIsFocus;
    /**
     * True while focus is inside a page. Unfocused rows then keep the select_btn_2 background, and
     * the title views stop being focusable.
     */
    private boolean mIsChange = false;
    /**
     * Set once a 精选 page exists. It guards the ExquisiteFragment cast in dispatchKeyEvent.
     */
    private boolean mHaveExquisite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_layout);


        mContext = this;
        mProvinceStr = AppPreference.getString(mContext, "province");

        mGradeStr = AppPreference.getString(mContext, "grade");

        String gradeID = AppPreference.getString(mContext, "grade_id");

        // The order matters. initData needs the views from initView, initEvent attaches listeners
        // to the adapter that initData creates, and addFragment later notifies the pager adapter
        // that initViewPager creates.
        initView();
        initData(gradeID);
        initEvent();
        initViewPager();

    }

    private void initView() {
        mStudentChannelRV = (RecyclerView) findViewById(R.id.rv_student_channel);
        mViewPager = (ViewPager) findViewById(R.id.vp_stu);
        mTitleFirstView = (ViewGroup) findViewById(R.id.title_first_stu);
        mTitleSecondView = (ViewGroup) findViewById(R.id.title_second_stu);
        mTitleThirdView = (ViewGroup) findViewById(R.id.title_third_stu);
        mStudentIcon = (ImageView) findViewById(R.id.img_stu_icon);
        mProvince = (TextView) findViewById(R.id.tv_province_stu);
        mGrade = (TextView) findViewById(R.id.tv_grade_stu);

    }

    private void initData(String gradeID) {

        // The reply arrives in onSuccess with resultCode 0, the same tag passed as the last
        // argument to fetchData.
        getCatalogList(gradeID);

        // The adapter holds the same list instance that onSuccess fills later, so its
        // notifyDataSetChanged shows the new channels.
        mChannelAdapter = new StudentChannelAdapter(mContext, mChannelList);

        mStudentChannelRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mStudentChannelRV.setHasFixedSize(true);
        mStudentChannelRV.setAdapter(mChannelAdapter);

        mProvince.setText(mProvinceStr);
        // Prefixes the stored grade with 小学 for display.
        mGrade.setText("小学" + mGradeStr);
    }

    private void getCatalogList(String gradeID) {
        // The request body is {"catalogId": gradeID}. JSON and IO errors are only printed, so a
        // failed send leaves the list and the pager empty.
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", gradeID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance().createPresenter(this)
                    .fetchData("http://m.learning.example/client/interface/getCatalogList", json, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initViewPager() {

        // The adapter wraps mFragmentList by reference, so fragments appended in addFragment
        // appear after notifyDataSetChanged.
        mPagerAdapter = new UFragmentStatePagerAdapter(getSupportFragmentManager(), mFragmentList);

        mViewPager.setPageTransformer(true, new VerticalPageTransformer());
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void initEvent() {

        // Every selection refreshes that row's background. Only when the row itself holds focus
        // does it record the index, mark the list as focused, and scroll the pager to the same
        // position, so row i always shows fragment i.
        mChannelAdapter.setOnItemListener(new StudentChannelAdapter.OnItemListener() {
            @Override
            public void onItemSelected(View view, int position) {

                setChannelBackground(view, mIsChange);

                if (view.isFocused()) {
                    mChannelIndex = position;
                    mIsFocus = true;
                    mViewPager.setCurrentItem(position, true);
                }
            }
        });

        mTitleFirstView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                // Focus on the first title leaves the list. Clearing mIsFocus stops a right key
                // from pushing focus into a page.
                if (hasfocus) {
                    mIsFocus = false;
                }
            }
        });

        mTitleFirstView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                int action = keyEvent.getAction();
                int keycode = keyEvent.getKeyCode();

                boolean isRight = false;
                // Handles only the right key-down, moving focus to the second title. Returning
                // true consumes the key, and every other key falls through to default handling.
                if (action == KeyEvent.ACTION_DOWN && keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    mTitleSecondView.requestFocus();
                    isRight = true;
                }
                return isRight;
            }
        });

        mTitleFirstView.setOnClickListener(this);
        mTitleSecondView.setOnClickListener(this);
        mTitleSecondView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                int action = keyEvent.getAction();
                int keycode = keyEvent.getKeyCode();

                boolean isLeft = false;
                // The mirror case: left from the second title returns focus to the first title.
                if (action == KeyEvent.ACTION_DOWN && keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    mTitleFirstView.requestFocus();
                    isLeft = true;
                }
                return isLeft;
            }
        });


        mTitleThirdView.setOnClickListener(this);
    }


    /**
     * A focused row gets the rounded rectangle. An unfocused row gets select_btn_2 while focus is
     * in a page, marking the current channel, and otherwise has its background removed (resource
     * 0).
     */
    private void setChannelBackground(View view, boolean isChange) {
        if (view != null) {
            TextView channelTv = (TextView) view.findViewById(R.id.tv_student_channel);
            if (view.isFocused()) {
                channelTv.setBackgroundResource(R.drawable.round_corner_rectangle);
            } else {
                channelTv.setBackgroundResource(isChange ? R.drawable.select_btn_2 : 0);
            }
        }
    }


    /**
     * Appends one page for position. The first time it builds an ExquisiteFragment that receives
     * the full id and name lists; otherwise a SubjectFragment receives that position's id and name
     * plus the province. Page index equals position only because onSuccess calls this in ascending
     * order from 0.
     */
    private void addFragment(int position, boolean isFirstTime) {
        if (isFirstTime) {
            mFirstInitialize = false;

            ExquisiteFragment exquisiteFragment = new ExquisiteFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            bundle.putString("catalog_id", mChannelIdList.get(position));
            // The casts hold because both fields are initialised as ArrayList.
            bundle.putStringArrayList("ids", (ArrayList<String>) mChannelIdList);
            bundle.putStringArrayList("catalog_names", (ArrayList<String>) mChannelList);
            exquisiteFragment.setArguments(bundle);
            mFragmentList.add(exquisiteFragment);

        } else {
            SubjectFragment subjectFragment = new SubjectFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            bundle.putString("catalog_id", mChannelIdList.get(position));
            bundle.putString("catalog_name", mChannelList.get(position));
            bundle.putString("province", mProvinceStr);

            subjectFragment.setArguments(bundle);
            mFragmentList.add(subjectFragment);
        }

        mPagerAdapter.notifyDataSetChanged();

    }


    @Override
    public void onSuccess(String data, int... resultCode) {

        // Posted to the main looper so the icon animation runs on the UI thread, whichever thread
        // delivers onSuccess. It pivots on half the icon width, starts after 300 ms, and plays
        // three runs of 600 ms each (repeat count 2).
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int centerX = mStudentIcon.getWidth();
                int centerY = mStudentIcon.getHeight();
                Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(0, 360, centerX / 2, 0.0f, 0.0f, false);
                rotate3dAnimation.setStartOffset(300);
                rotate3dAnimation.setInterpolator(new AccelerateInterpolator());
                rotate3dAnimation.setDuration(600);
                rotate3dAnimation.setRepeatCount(2);
                mStudentIcon.startAnimation(rotate3dAnimation);
            }
        });

        // Tag 0 is the catalog request from getCatalogList. Other tags are ignored.
        switch (resultCode[0]) {
            case 0:

                CatalogInfoBean bean = GetJsonToJavaBean.getInstance().transition(data, CatalogInfoBean.class);

                mCatalogInfoList.addAll(bean.getCatalogList());

                // The fixed first channel. Example: a server reply with catalogs A and B gives
                // names [精选, A, B], ids [123456, idA, idB] and fragments [Exquisite, Subject,
                // Subject].
                mChannelList.add("精选");
                mChannelIdList.add("123456");

                for (CatalogInfoBean.CatalogInfo catalogInfo : mCatalogInfoList) {
                    mChannelList.add(catalogInfo.getCatalogName());
                    mChannelIdList.add(catalogInfo.getCatalogId());
                }

                // Each page is built from its own position, so repeated names still get their own
                // entry. Only the first 精选 runs with mFirstInitialize still true, so index 0 is
                // the single ExquisiteFragment.
                for (int id = 0; id < mChannelList.size(); id++) {
                    String str = mChannelList.get(id);
                    if (str.equals("精选")) {
                        addFragment(id, mFirstInitialize);
                        mHaveExquisite = true;
                    } else {
                        mFirstInitialize = false;
                        addFragment(id, mFirstInitialize);
                    }
                }
                // Refreshed only after both parallel lists are complete, so each row has its id.
                mChannelAdapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public void onFailure(int... resultCode) {

    }

    /**
     * Up/down key-downs within 200 ms of the last accepted key-down are swallowed without updating
     * the timestamp. Example: a down key at 1000 ms is accepted, at 1150 ms it is dropped, and at
     * 1250 ms it is accepted again because 250 ≥ 200.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        int action = event.getAction();
        long keyDownTime = System.currentTimeMillis();

        boolean isKeyUse = true;

        if (action == KeyEvent.ACTION_DOWN) {
            if ((keycode == KeyEvent.KEYCODE_DPAD_DOWN && keyDownTime - mLastKeyDownTime < 200) || (keycode == KeyEvent.KEYCODE_DPAD_UP && keyDownTime - mLastKeyDownTime < 200)) {
                return isKeyUse;
            }

            mLastKeyDownTime = keyDownTime;

            // A right key while the list has focus hands focus to the current page. It sets
            // mIsChange, makes the titles unfocusable, and calls letPageFocus on the fragment at
            // mChannelIndex. Page 0 with a 精选 entry is an ExquisiteFragment, and row 0 loses focus
            // first.
            if (mIsFocus && keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mIsChange = true;
                mIsFocus = false;

                if (mChannelIndex == 0 && mHaveExquisite) {
                    setViewFocusState(mIsChange);
                    ExquisiteFragment exquisiteFragment = (ExquisiteFragment) mFragmentList.get(mChannelIndex);
                    mStudentChannelRV.getLayoutManager().findViewByPosition(0).clearFocus();
                    exquisiteFragment.letPageFocus(mChannelIndex);
                } else {
                    setViewFocusState(mIsChange);
                    SubjectFragment subjectFragment = (SubjectFragment) mFragmentList.get(mChannelIndex);
                    subjectFragment.letPageFocus(mChannelIndex);
                }
                return isKeyUse;
            }


            // A down key on the last channel is consumed so focus cannot fall out of the bottom of
            // the list.
            if (mIsFocus && keycode == KeyEvent.KEYCODE_DPAD_DOWN && mChannelIndex == (mChannelList.size() - 1)) {
                return isKeyUse;
            }

        }


        isKeyUse = super.dispatchKeyEvent(event);
        return isKeyUse;

    }

    /**
     * The title views are focusable only while focus is not inside a page.
     */
    private void setViewFocusState(boolean isChange) {
        mTitleFirstView.setFocusable(!isChange);
        mTitleSecondView.setFocusable(!isChange);
        mTitleThirdView.setFocusable(!isChange);
    }

    /**
     * Returns focus from a page. Index -1 re-enables the titles and focuses the grade button. Any
     * other index refocuses that channel row and restores list mode, which resets mIsChange and
     * sets mIsFocus.
     */
    public void letActivityFocus(int index) {

        if (index == -1) {
            setViewFocusState(false);
            mTitleSecondView.requestFocus();
        } else {
            mStudentChannelRV.getLayoutManager().findViewByPosition(index).requestFocus();
            mIsChange = false;
            mIsFocus = true;
            setViewFocusState(mIsChange);
        }

    }

    /**
     * Removes the background from each channel row, locating each row by the index of its id in
     * mChannelIdList.
     */
    public void clearBackgroud() {
        for (String str : mChannelIdList) {
            TextView textView = ((TextView) mStudentChannelRV.getLayoutManager().findViewByPosition(mChannelIdList.indexOf(str)).findViewById(R.id.tv_student_channel));
            textView.setBackgroundResource(0);
        }
    }


    @Override
    public void onClick(View view) {
        // The first title opens search, the third opens HisAndCollectAC at tab 0, and the second
        // opens the grade filter for a result under REQUEST_CODE.
        switch (view.getId()) {
            case R.id.title_first_stu:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);

                break;
            case R.id.title_second_stu:
                Intent intent_two = new Intent(this, GradleFilterActivity.class);
                startActivityForResult(intent_two, REQUEST_CODE);
                break;

            case R.id.title_third_stu:
                Intent intent_three = new Intent(this, HisAndCollectAC.class);
                intent_three.putExtra("intent_index", 0);
                startActivity(intent_three);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a confirmed grade change, starts a fresh StudentActivity and finishes this one, so
        // onCreate rereads the preferences and refetches the catalog.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, StudentActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
