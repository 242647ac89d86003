/*
 * Partner tile: an image and a name inflated from view_partner into this frame, with getters that
 * expose both child views for callers to fill.
 */
package com.chinamobile.hestudy.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

public class ChildrenPartnerView extends FrameLayout {
    private ImageView partnerImage;
    private TextView partnerName;

    public ChildrenPartnerView(@NonNull Context context) {
        super(context);
        initView(context, R.layout.view_partner);
    }

    private void initView(Context context, int layoutID) {
        LayoutInflater.from(context).inflate(layoutID, this);
        partnerImage = (ImageView) findViewById(R.id.child_iv_partner);
        partnerName = (TextView) findViewById(R.id.child_tv_partner);
    }

    public ImageView getPartnerImage() {
        return partnerImage;
    }

    public TextView getPartnerName() {
        return partnerName;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // Gaining focus puts the highlight drawable behind the image and selects the name. Losing
        // it clears the background with resource 0 and deselects the name. The base handler runs
        // afterwards, so focus listeners see the updated look.
        if (gainFocus) {
            partnerImage.setBackgroundResource(R.drawable.img_child_partner_highlight);
            partnerName.setSelected(true);
        } else {
            partnerImage.setBackgroundResource(0);
            partnerName.setSelected(false);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
