package com.chinamobile.hestudy.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.utils.Utils;

/**
 * Focusable picture card: the picture, a logo in the top left corner, a label in the top right
 * corner and a bottom bar with the title and the learner count or the watch time. Focus scales the
 * card up, selects it (the title scrolls) and, while the light is on, frames it in white.
 */
public class ImageCardView extends FrameLayout {

    private Animation scaleBig;
    private Animation scaleSmall;
    private ImageView mainImage;
    private ImageView logo;
    private TextView tvLabel;
    private View bottom;
    private TextView tvTitle;
    private TextView tvNumber;
    private View lightView;
    private String imageUrl;
    private long time;
    private boolean light = true;

    public ImageCardView(@NonNull Context context) {
        this(context, null);
    }

    public ImageCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_image_card, this);
        scaleBig = AnimationUtils.loadAnimation(context, R.anim.anim_scale_big);
        scaleSmall = AnimationUtils.loadAnimation(context, R.anim.anim_scale_small);
        // Must be focusable so the D-pad can reach the card and call onFocusChanged.
        setFocusable(true);
        mainImage = (ImageView) findViewById(R.id.icv_image);
        logo = (ImageView) findViewById(R.id.icv_logo);
        tvLabel = (TextView) findViewById(R.id.icv_label);
        bottom = findViewById(R.id.icv_bottom);
        tvTitle = (TextView) findViewById(R.id.icv_title);
        tvNumber = (TextView) findViewById(R.id.icv_number);
        lightView = findViewById(R.id.icv_light);
    }

    public ImageView getMainImage() {
        return mainImage;
    }

    public ImageView getLogo() {
        return logo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        load(url, false);
    }

    public void setImageUrl(@DrawableRes int drawable) {
        imageUrl = null;
        load(drawable, false);
    }

    /**
     * Like setImageUrl, but the new picture fades in over the old one.
     */
    public void setImageUrl2(String url) {
        imageUrl = url;
        load(url, true);
    }

    public void setImageUrl2(@DrawableRes int drawable) {
        imageUrl = null;
        load(drawable, true);
    }

    private void load(Object model, boolean fade) {
        if (fade) {
            Glide.with(getContext()).load(model).apply(Utils.requestOptions())
                    .transition(DrawableTransitionOptions.withCrossFade()).into(mainImage);
        } else {
            Glide.with(getContext()).load(model).apply(Utils.requestOptions()).into(mainImage);
        }
    }

    public String getLabel() {
        return tvLabel.getText().toString();
    }

    /**
     * A null or empty label hides the corner label.
     */
    public void setLabel(String label) {
        tvLabel.setText(label);
        tvLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    /**
     * The title, the number and the time each show the bottom bar.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        bottom.setVisibility(VISIBLE);
    }

    /**
     * Learner count, e.g. "12" shows "12人学习". Null shows none.
     */
    public void setNumber(String number) {
        tvNumber.setText(number == null ? "" : number + "人学习");
        bottom.setVisibility(VISIBLE);
    }

    public long getTime() {
        return time;
    }

    /**
     * Position reached in the course, in ms.
     */
    public void setTime(long time) {
        this.time = time;
        tvNumber.setText("观看至" + Utils.formatTime(time));
        bottom.setVisibility(VISIBLE);
    }

    public void setShowBottom(boolean show) {
        bottom.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * With the light off, focus scales the card without the white frame.
     */
    public void setLight(boolean light) {
        this.light = light;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        scaleAnim(gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Also called by adapters whose item view, not the card, takes the focus.
     */
    public void scaleAnim(boolean b) {
        setSelected(b);
        lightView.setVisibility(b && light ? VISIBLE : INVISIBLE);
        startAnimation(b ? scaleBig : scaleSmall);
    }
}
