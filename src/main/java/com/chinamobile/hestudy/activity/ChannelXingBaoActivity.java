/*
 * Shows a fixed set of ChannelXingBaoFragment pages, one per mSparseArray entry, in a vertical
 * ViewPager with a title image that follows the current page. Each page gets its index, the page
 * count and a numeric catalog id from the xingbao_fragment_catalog_id array. The page whose id
 * matches the INTENT_CATALOG_ID extra is shown first. A page listener keeps mCurrentPositon and
 * the title in step and resets the previous page's arrow when scrolling stops. dispatchKeyEvent
 * debounces D-pad presses, and fragments report focus changes through onFragmentChange.
 */
package com.chinamobile.hestudy.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.UFragmentStatePagerAdapter;
import com.chinamobile.hestudy.model.ClassInfo;
import com.chinamobile.hestudy.fragment.ChannelXingBaoFragment;
import com.chinamobile.hestudy.ui.VerticalPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class ChannelXingBaoActivity extends FragmentActivity implements ChannelXingBaoFragment.onFragmentListner {
    /**
     * Intent extra keys read in onCreate.
     */
    public static final String INTENT_CLASS_ID = "class_id";

    public final static String INTENT_SUBCLASS_ID = "subclass_id";

    public final static String INTENT_CLASS_NAME = "class_name";

    public final static String INTENT_RECOMMEND_ID = "recommend_id";

    public final static String INTENT_CATALOG_ID = "catalog_id";

    public final static String INTENT_INDEX = "index";
    private Context mContext;


    //页面标题
    private String classId;
    private String subClassId;
    private String className;
    //精品推荐单独处理使用
    private String recommendId;

    private String catalogId;
    private String mCatalogID;

    //FRAGMENT LIST
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<ClassInfo> mClassInfoList = new ArrayList<>();
    private int mCurrentPositon;
    //Title ICON
    private ImageView mTitle_img;

    /**
     * Page index to title drawable; its five entries set the number of pages and their title
     * images.
     */
    private SparseArray<Integer> mSparseArray;

    private ViewPager mViewPager;
    private UFragmentStatePagerAdapter mFragmentAdapter;
    private long mLastKeyDownTime = 0;
    /**
     * Last location reported per fragment index through onFragmentChange.
     */
    private SparseArray<Integer> mFocusPositionArray;
    private boolean mHasDownItem;
    private int mPreviousFragmentIndex = 0;
    private int thirdClassIndex;

    private String datadotting = ""; //数据统计扩展参数

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_xingbao);
        mContext = this;
        // Read straight from the intent; initViewPager calls equals on it, so this extra is
        // required.
        mCatalogID = getIntent().getStringExtra(INTENT_CATALOG_ID);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            classId = bundle.getString(INTENT_CLASS_ID);
            subClassId = bundle.getString(INTENT_SUBCLASS_ID);
            className = bundle.getString(INTENT_CLASS_NAME);
            recommendId = bundle.getString(INTENT_RECOMMEND_ID);
            catalogId = bundle.getString(INTENT_CATALOG_ID);
        }
        // Read before init, since initViewPager copies datadotting into each fragment's arguments.
        if (null != getIntent() && null != getIntent().getStringExtra("datadotting")) {
            datadotting = getIntent().getStringExtra("datadotting");
        }
        init();
    }

    private void init() {
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Must precede initViewPager, which sizes the page list from mSparseArray and sets the
        // title image found on the next lines.
        initTitleImage();
        mViewPager = findViewById(R.id.vp_xb);
        mTitle_img = findViewById(R.id.iv_title);
        initViewPager();
    }

    private void initTitleImage() {
        mSparseArray = new SparseArray<>();
        mSparseArray.put(0, R.drawable.list_img_dhg);
        mSparseArray.put(1, R.drawable.list_img_egg);
        mSparseArray.put(2, R.drawable.list_img_zsg);
        mSparseArray.put(3, R.drawable.list_img_yeg);
        mSparseArray.put(4, R.drawable.list_img_hbg);
    }


    private void initViewPager() {
        for (int i = 0; i < mSparseArray.size(); i++) {
            ChannelXingBaoFragment mXBFragment = new ChannelXingBaoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("datadotting", datadotting);
            bundle.putInt("FRAGMENTINDEX", i);
            bundle.putInt("FRAGMENT_COUNT", mSparseArray.size());
            // The catalog array must hold at least as many numeric entries as mSparseArray; entry
            // i becomes page i's int id.
            bundle.putInt("CATALOGID", Integer.parseInt(getResources().getStringArray(R.array.xingbao_fragment_catalog_id)[i]));
            mXBFragment.setArguments(bundle);
            mFragmentList.add(mXBFragment);
        }
        mFragmentAdapter = new UFragmentStatePagerAdapter(getSupportFragmentManager(), mFragmentList);

        mViewPager.setPageTransformer(true, new VerticalPageTransformer());
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOffscreenPageLimit(2);
        // A page whose id equals the extra becomes current and sets the title; with no match page
        // 0 and the layout's image stay, and with several matches the last one wins.
        for (int k = 0; k < mSparseArray.size(); k++) {
            if (mCatalogID.equals(getResources().getStringArray(R.array.xingbao_fragment_catalog_id)[k])) {
                mTitle_img.setImageResource(mSparseArray.valueAt(k));
                mViewPager.setCurrentItem(k);
            }
        }
    }

    private void initData() {
        mFocusPositionArray = new SparseArray<>();
    }

    private void initEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPositon = position;
                // valueAt(position) works because keys 0 to 4 were put in order, so the value
                // index equals the page index.
                mTitle_img.setImageResource(mSparseArray.valueAt(position));


            }

            @Override
            public void onPageScrollStateChanged(int state) {
                System.out.println("onPageScrollStateChanged==" + state);
                // Once paging settles, the arrow on the page before the current one is reset; page
                // 0 has no predecessor.
                if (state == ViewPager.SCROLL_STATE_IDLE && mCurrentPositon > 0) {
                    ChannelXingBaoFragment mFragment = (ChannelXingBaoFragment) mFragmentList.get(mCurrentPositon - 1);
                    mFragment.resetArrow();
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds no handling of its own.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Accepted key-downs update the timestamp; a DOWN within 350 ms or another arrow within
        // 200 ms of it is consumed, e.g. DOWN at 0, 300 and 400 ms: 300 is dropped. Non-arrow keys
        // always pass and reset the timestamp.
        long keyDownTime = System.currentTimeMillis();
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && keyDownTime - mLastKeyDownTime < 350) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && keyDownTime - mLastKeyDownTime < 200) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyDownTime - mLastKeyDownTime < 200) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && keyDownTime - mLastKeyDownTime < 200) {
                return true;
            } else {
                mLastKeyDownTime = keyDownTime;
            }
        }
        // Key-up events and accepted key-downs pass through.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFragmentChange(int index, int location, boolean mHasDownItem) {
        // mHasDownItem is stored on every call.
        this.mHasDownItem = mHasDownItem;
        // A location is stored only when the same index reports twice in a row; the first report
        // from a new index just records it, e.g. previous 0, then 1 sets the index, and the next
        // report from 1 stores its location.
        if (mPreviousFragmentIndex == index) {
            mFocusPositionArray.put(index, location);
        } else {
            mPreviousFragmentIndex = index;
        }
    }
}
