package com.chinamobile.hestudy.libinterface;

import android.view.View;

/**
 * Focus effect of a grid item: the picture zone and the learner count on it grow to scale while
 * the item has focus, and the title is selected (so a long title scrolls).
 */
public class EffectBridge {

    private final int mZoneId;
    private final int mCountId;
    private final int mTitleId;
    private final float mScale;

    public EffectBridge(int zoneId, int countId, int titleId, float scale) {
        mZoneId = zoneId;
        mCountId = countId;
        mTitleId = titleId;
        mScale = scale;
    }

    public void setViewAnimation(View itemView, boolean hasFocus) {
        float scale = hasFocus ? mScale : 1.0f;
        for (int id : new int[]{mZoneId, mCountId}) {
            View view = itemView.findViewById(id);
            if (view != null) {
                view.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
            }
        }
        View title = itemView.findViewById(mTitleId);
        if (title != null) {
            title.setSelected(hasFocus);
        }
    }
}
