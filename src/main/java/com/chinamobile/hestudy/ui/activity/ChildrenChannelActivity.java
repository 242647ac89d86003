/*
 * Shows one children's channel at a time, each in its own ChildrenChannelFragment, with a title
 * image for each channel. open starts the screen with a catalog id. initData finds that id's index
 * in the child_channel_catalog_id array, and showFragment displays the matching fragment.
 * replaceFragment moves one step left or right. Fragments are tagged with their catalog id, so a
 * channel that is revisited is shown again rather than rebuilt.
 */
package com.chinamobile.hestudy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.adapter.ChildrenChannelAdapter;
import com.chinamobile.hestudy.ui.fragment.ChildrenChannelFragment;

/**
 * 少儿频道主页
 */
public class ChildrenChannelActivity extends BaseActivity {
    /**
     * Five title images, indexed by channel position, which matches the upper limit of 4 in
     * replaceFragment.
     */
    private int[] titleImages = {
            R.drawable.img_child_channel_dhg,
            R.drawable.img_child_channel_egg,
            R.drawable.img_child_channel_zsg,
            R.drawable.img_child_channel_yeg,
            R.drawable.img_child_channel_hbg};
    private static final String EXTRA_CATALOG_ID = "catalogID";

    private String[] ids;
    private String catalogID;
    /**
     * Stays -1 until initData finds the catalog id. If the id is absent it remains -1, and
     * showFragment then shows only a toast.
     */
    private int currentIndex = -1;

    private ImageView mTitle;

    public static void open(Activity activity, String catalogID) {
        Intent intent = new Intent(activity, ChildrenChannelActivity.class);
        intent.putExtra(EXTRA_CATALOG_ID, catalogID);
        activity.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_child_channel);

        catalogID = getIntent().getStringExtra(EXTRA_CATALOG_ID);
        mTitle = findViewById(R.id.child_channel_title);

        initData();
    }

    private void initData() {
        ids = getResources().getStringArray(R.array.child_channel_catalog_id);
        for (int i = 0; i < ids.length; i++) {
            // There is no break, so if the array holds a duplicate id the last match wins.
            if (ids[i].equals(catalogID)) {
                currentIndex = i;
            }
        }
        int lastIndex = -1;
        showFragment(catalogID, currentIndex, lastIndex);
    }


    /**
     * Switching stops at index 0 and at index 4.
     */
    public void replaceFragment(int direction, int lastIndex) {
        // direction is one of ChildrenChannelAdapter's page constants, and lastIndex is the
        // channel currently shown.
        switch (direction) {
            case ChildrenChannelAdapter.LEFT_PAGE://向左切换
                if (lastIndex != 0) {
                    currentIndex = lastIndex - 1;
                    showFragment(ids[currentIndex], currentIndex, lastIndex);
                }
                break;
            case ChildrenChannelAdapter.RIGHT_PAGE://向右切换
                if (lastIndex < 4) {
                    currentIndex = lastIndex + 1;
                    showFragment(ids[currentIndex], currentIndex, lastIndex);
                }
                break;
        }
    }


    public void showFragment(String catalogID, int currentIndex, int lastIndex) {
        ChildrenChannelFragment fragment;
        if (currentIndex == -1) {
            Toast.makeText(this, "参数异常，请联系运行商解决!", Toast.LENGTH_LONG).show();
            return;
        } else {
            mTitle.setImageResource(titleImages[currentIndex]);
        }

        // On the first display lastIndex is -1, so there is nothing to hide.
        if (lastIndex != -1) {
            fragment = (ChildrenChannelFragment) getFragmentManager().findFragmentByTag(ids[lastIndex]);
            if (fragment != null) {
                getFragmentManager().beginTransaction().hide(fragment).commit();
            }
        }
        fragment = (ChildrenChannelFragment) getFragmentManager().findFragmentByTag(ids[currentIndex]);
        if (fragment != null) {
            getFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            fragment = ChildrenChannelFragment.newInstance(catalogID, currentIndex);
            // The tag is catalogID, which equals ids[currentIndex] when called from either
            // initData or replaceFragment, so later findFragmentByTag calls can locate this
            // fragment.
            getFragmentManager().beginTransaction().add(R.id.child_channel_content, fragment, catalogID).commit();
        }
    }

}
