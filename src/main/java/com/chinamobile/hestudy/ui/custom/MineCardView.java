/*
 * Focusable card made of a rounded image background with a title and subtitle, set up from XML
 * attributes. Gaining focus adds a white border, plays the scale-up animation and selects the
 * subtitle. Losing focus removes the border and scales back. setSubTitle and clearSubTitle change
 * the subtitle after construction.
 */
package com.chinamobile.hestudy.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MineCardView extends FrameLayout {

    private Animation scaleBig;
    private Animation scaleSmall;
    private RoundedImageView contain;
    private TextView tvSubTitle;
    private String title;
    private String subTitle;
    private int bgColor;

    public void setSubTitle(String str) {
        tvSubTitle.setText(str);
    }

    public void clearSubTitle() {
        tvSubTitle.setText("");
    }

    public MineCardView(@NonNull Context context) {
        this(context, null);
    }

    public MineCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index within the MineCardView styleable: 0 is the background
        // colour, which defaults to Color.BLUE, 1 is the subtitle and 2 is the title.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MineCardView);
        title = typedArray.getString(2);
        subTitle = typedArray.getString(1);
        bgColor = typedArray.getColor(0, Color.BLUE);
        // The TypedArray is recycled once the three values are copied out and must not be read
        // after this.
        typedArray.recycle();

        // Inflated into this frame before initView, which looks up the rounded image and both text
        // views in it.
        LayoutInflater.from(context).inflate(R.layout.view_mystudy, this);
        scaleBig = AnimationUtils.loadAnimation(context, R.anim.anim_scale_big);
        scaleSmall = AnimationUtils.loadAnimation(context, R.anim.anim_scale_small);
        initView();
    }

    private void initView() {
        setFocusable(true);
        contain = (RoundedImageView) findViewById(R.id.mine_iv_contain);
        contain.setBackgroundColor(bgColor);

        TextView tvTitle = (TextView) findViewById(R.id.mine_title);
        tvSubTitle = (TextView) findViewById(R.id.mine_subtitle);
        // Null or empty attribute text leaves the text from the inflated layout in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setText(subTitle);
        }

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        if (gainFocus) {
            // Width and colour are set together so the focus-loss branch can undo both. super runs
            // last, so focus listeners see the finished state.
            contain.setBorderWidth(3.0F);
            contain.setBorderColor(Color.WHITE);
            startAnimation(scaleBig);
            tvSubTitle.setSelected(true);
        } else {
            contain.setBorderWidth(0.0F);
            contain.setBorderColor(Color.TRANSPARENT);
            startAnimation(scaleSmall);
            tvSubTitle.setSelected(false);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
