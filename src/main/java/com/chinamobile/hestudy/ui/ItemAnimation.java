/*
 * Item container that reacts to its own focus changes by toggling two views: a title found among
 * its own children and a selection background found by searching from the parent view, so that
 * background can lie outside the item. On focus the title fades to full opacity and scrolls as an
 * endless marquee while the background pulses; on focus loss the title stops and ends in an
 * ellipsis.
 */
package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Item缩放+标题滚动+焦点绘制 统一处理动画效果
 */
public class ItemAnimation extends RelativeLayout {

    private Context mContext;

    /** Item进行缩放 */
    private Animation scaleSmallAnimation;
    private Animation scaleBigAnimation;

    public ItemAnimation(Context context) {
        super(context);
        init(context);
    }

    public ItemAnimation(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    public ItemAnimation(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    protected void init(Context context){
        mContext = context;
        // ViewGroups skip their own onDraw by default; this turns drawing on, and the next call
        // lets getChildDrawingOrder decide child order.
        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Gaining focus shows the title and the flickering background, and losing focus hides them.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            showFocusEffect();
        } else {
            hideFocusEffect();
        }
    }

    /**
     * Item选中时 焦点闪烁动画
     * @param img
     */
    private void setFlickerAnimation(ImageView img){
        // Alpha runs from 0.05 to 1 in 1000 ms and back in REVERSE mode forever, so one full pulse
        // takes 2000 ms.
        Animation flickerAnimation = new AlphaAnimation(0.05f, 1.0f);
        flickerAnimation.setDuration(1000);
        flickerAnimation.setStartOffset(300);
        flickerAnimation.setInterpolator(new LinearInterpolator());
        flickerAnimation.setRepeatCount(Animation.INFINITE);
        flickerAnimation.setRepeatMode(Animation.REVERSE);
        // setAnimation only attaches the animation; it runs from the next draw, which the
        // setVisibility call in showFocusEffect triggers.
        img.setAnimation(flickerAnimation);
    }

    private void hideFocusEffect() {
        TextView Title = (TextView) findViewById(R.id.item_title);
        // getParent() must be a View; the first view with this id anywhere in the parent's tree is
        // used.
        View SelectBG = ( (View)getParent() ).findViewById(R.id.selected_item_bg);

        if(Title!=null){
            stopTitleTextMarquee(Title);
            Title.setVisibility(View.INVISIBLE);
        }
        if(SelectBG!= null){
            // Clearing stops the infinite animation, so the next focus attaches a fresh one.
            SelectBG.clearAnimation();
            SelectBG.setVisibility(View.INVISIBLE);
        }
    }

    private void showFocusEffect() {
        TextView Title = (TextView) findViewById(R.id.item_title);
        View SelectBG = ( (View)getParent() ).findViewById(R.id.selected_item_bg);

        if(Title!=null){
            Title.setVisibility(View.VISIBLE);
            ViewPropertyAnimator.animate(Title).alpha(1).setDuration(300).start();
            startTitleTextMarquee(Title);
        }
        if(SelectBG!= null){
            // The background must be an ImageView or this cast throws ClassCastException.
            setFlickerAnimation((ImageView) SelectBG);
            SelectBG.setVisibility(View.VISIBLE);
        }
    }

    private void startTitleTextMarquee(TextView mTextView) {
        // MARQUEE ellipsizing scrolls only while the TextView is selected, so selection is set
        // here.
        mTextView.setSelected(true);//选中
        mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);//跑马灯
        mTextView.setMarqueeRepeatLimit(-1);//无限滚动
    }

    private void stopTitleTextMarquee(TextView mTextView){
        mTextView.setSelected(false);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
    }


}
