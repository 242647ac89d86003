/*
 * Gives a FragmentPagerAdapter its pages from one fragment list and, when given, their titles from
 * a parallel list; the page count comes from the fragments alone.
 */
package com.chinamobile.hestudy.adapter.my;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, with their page titles when titles are given.
 */
public class LemonFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public LemonFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles list gives every page a null title; a non-null list must be at least as
        // long as the fragment list, or get throws.
        return mTitles == null ? null : mTitles.get(position);
    }
}
