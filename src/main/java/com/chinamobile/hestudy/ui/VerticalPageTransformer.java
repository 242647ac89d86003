package com.chinamobile.hestudy.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Makes a ViewPager page up and down: each page is held in place horizontally and moved
 * vertically by its offset instead.
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0);
        } else {
            page.setAlpha(1);
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }
}
