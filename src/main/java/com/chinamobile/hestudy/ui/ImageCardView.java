package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture card of ui.custom as the old screens use it: setView names the card's own light
 * frame, shown while the card has focus.
 */
public class ImageCardView extends com.chinamobile.hestudy.ui.custom.ImageCardView {

    private ImageView mLight;

    public ImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(ImageView light) {
        mLight = light;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mLight.setVisibility(gainFocus ? VISIBLE : INVISIBLE);
    }
}
