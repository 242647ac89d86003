/*
 * Shows content entries as tiles, each with a logo loaded from the entry's middle logo path and
 * the content name, and marks the focused tile with a blinking overlay and a scrolling marquee
 * title. The first bind of position 0 requests focus and applies that look once, guarded by
 * mFirstFocusRequested. Every other bind clears the look unless the tile already has focus. Focus
 * changes reapply or remove the same look and report to OnItemFocusChange, while clicks report to
 * OnItemClickLitener when one was set before binding.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CattlePeopleLectureAdapter extends RecyclerView.Adapter<CattlePeopleLectureAdapter.ViewHolder> {
    private Context conx;
    private LayoutInflater mInflater;
    /**
     * Replaced by the list given to the constructor, which the adapter then reads directly, so
     * that list must not be null.
     */
    private List<ContentInfoBean> contentList = new ArrayList<ContentInfoBean>();
    private OnItemClickLitener mOnItemClickLitener;
    private OnItemFocusChange mOnItemFocusChange;
    /**
     * One-shot flag, so once it is set, later binds of position 0 no longer grab focus, even after
     * the list scrolls back.
     */
    private boolean mFirstFocusRequested = false;

    public CattlePeopleLectureAdapter(Context context, List<ContentInfoBean> contentList) {
        conx = context;
        mInflater = LayoutInflater.from(context);
        this.contentList = contentList;

    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setOnItemFocusChange(OnItemFocusChange mOnItemFocusChange) {
        this.mOnItemFocusChange = mOnItemFocusChange;
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    @Override
    public CattlePeopleLectureAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_cattlepeople, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.hoverer);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.text);
        viewHolder.mImg2 = (ImageView) view.findViewById(R.id.selected_item_bg);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CattlePeopleLectureAdapter.ViewHolder viewHolder, final int i) {
        // Item 0 requests focus and takes the focused look the first time it is bound, so the list
        // opens with the first item highlighted.
        if (i == 0 && !mFirstFocusRequested) {
            mFirstFocusRequested = true;
            viewHolder.itemView.requestFocus();
            viewHolder.mImg2.setVisibility(View.VISIBLE);
            setFlickerAnimation(viewHolder.mImg2);
            // Moves the overlay to the top of its parent's drawing order.
            viewHolder.mImg2.bringToFront();
            viewHolder.mTxt.setSelected(true);
            viewHolder.mTxt.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯显示
            // A limit of -1 makes the marquee repeat without end while the text stays selected.
            viewHolder.mTxt.setMarqueeRepeatLimit(-1);
        } else if (!viewHolder.itemView.hasFocus()) {
            viewHolder.mImg2.clearAnimation();
            viewHolder.mImg2.setVisibility(View.INVISIBLE);
            viewHolder.mTxt.setSelected(false);
            viewHolder.mTxt.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Resetting before updating shows the default4 placeholder and an empty title until Glide
        // delivers the new logo, instead of the previous item's content.
        resetView(viewHolder);
        updateItemView(viewHolder, i);
        // Attached only when a click listener exists at bind time, so a listener set later reaches
        // only tiles bound after that.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports i, the position captured at this bind.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });
        }
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Called before the branch, for both gains and losses of focus, and without a null
                // check, so setOnItemFocusChange must be called before any tile can gain or lose
                // focus.
                mOnItemFocusChange.onFocusChange(viewHolder.itemView, i);
                if (hasFocus) {
                    viewHolder.mImg2.setVisibility(View.VISIBLE);
                    setFlickerAnimation(viewHolder.mImg2);
                    viewHolder.mTxt.setSelected(true);
                    viewHolder.mTxt.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯显示
                    viewHolder.mTxt.setMarqueeRepeatLimit(-1);
                } else {
                    viewHolder.mImg2.clearAnimation();
                    viewHolder.mTxt.clearAnimation();
                    viewHolder.mImg2.setVisibility(View.INVISIBLE);
                    viewHolder.mTxt.setSelected(false);
                    viewHolder.mTxt.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
    }

    private void resetView(CattlePeopleLectureAdapter.ViewHolder viewHolder) {
        viewHolder.mImg.setImageResource(R.drawable.default4);
        viewHolder.mTxt.setText("");
    }

    private void updateItemView(CattlePeopleLectureAdapter.ViewHolder viewHolder, final int i) {

        viewHolder.mTxt.setText("" + contentList.get(i).getContentName());

        Glide.with(conx).load("http://m.content.example/client" + contentList.get(i).getMiddleLogo()).into(viewHolder.mImg);
    }

    private void setFlickerAnimation(ImageView iv_chat_head) {
        // Fades from opaque to transparent over 500 ms and then back, repeating forever, so one
        // full blink takes 1000 ms.
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        iv_chat_head.setAnimation(animation);
    }

    /**
     * The fields are filled in onCreateViewHolder, not in this constructor, so a holder built
     * anywhere else has null views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        ImageView mImg2;
        TextView mTxt;

        public ViewHolder(View arg0) {
            super(arg0);
        }

    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface OnItemFocusChange {
        void onFocusChange(View view, int position);
    }
}
