/*
 * Horizontal adapter of content cards for a brand section in a focus-driven UI. Each card shows a
 * name, a study count and a rounded logo loaded with Glide. Gaining focus scales the inner zone,
 * sets a background, shows the intro/count block and selects both texts; losing focus reverses all
 * of it. A key listener consumes D-pad left on the first card and right on the last, so focus
 * cannot leave either end of the row. setFirstfocus with position 0 arms a one-time focus request
 * on the first card; the count field makes it fire once per adapter instance.
 */
package com.chinamobile.hestudy.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;

import java.util.List;

/**
 * describe:品牌栏目 横向Adapter
 */
public class BrandHengrecyAdapt extends RecyclerView.Adapter<BrandHengrecyAdapt.ViewHolder> {
    private List<ContentInfoBean> mbean;
    private LayoutInflater layoutInflater;
    private Context context;
    private OnRecycleItemListener mlistener;
    /**
     * How many times the first card has auto-requested focus. Once it is 1, later binds of
     * position 0 do not request focus again.
     */
    private int count = 0;
    /**
     * The position passed to setFirstfocus; -1 until that call. Only the value 0 triggers the
     * automatic focus in onBindViewHolder.
     */
    private int jishu = -1;

    public BrandHengrecyAdapt(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.activity_brand_rhengrecycler, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 items, so the adapter can be attached before setItems.
        return mbean == null ? 0 : mbean.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_logo;
        private TextView item_intro, item_count;
        private RelativeLayout intro_count_linear;
        private RelativeLayout scale_zone;

        public ViewHolder(View itemView) {
            super(itemView);
            scale_zone = (RelativeLayout) itemView.findViewById(R.id.scale_zone);
            item_logo = (ImageView) itemView.findViewById(R.id.brand_item_logo);
            intro_count_linear = (RelativeLayout) itemView.findViewById(R.id.brand_intro_count);
            item_intro = (TextView) itemView.findViewById(R.id.brand_item_intro);
            item_count = (TextView) itemView.findViewById(R.id.brand_item_study_count);
        }
    }


    /**
     * Only swaps the reference to the caller's list; no notify call is made here.
     */
    public void setItems(List<ContentInfoBean> data) {
        mbean = data;
    }

    /*
    让第一个获取焦点
     */
    public void setFirstfocus(View view, int position) {

        // Only records the position. The focus request happens at the next bind of position 0, so
        // this has to be called before that item is bound.
        this.jishu = position;
    }

    /*
     * 点击事件
     */
    public interface OnRecycleItemListener {
        /**
         * contentId carries the item's content id from getContentId.
         */
        void onItemClick(View view, int position, String contentId);

        /**
         * Called only when a card gains focus, never when it loses it.
         */
        void onItemFocusChange(View view, int position);
    }

    public void setOnItemListener(OnRecycleItemListener listener) {
        this.mlistener = listener;
    }

    /**
     * Removes the entry from the caller's list held in mbean, then animates its removal.
     */
    public void removeItem(int index) {
        this.mbean.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        resetItemView(holder);
        final ContentInfoBean bean = mbean.get(position);
        holder.item_intro.setText(bean.getContentName());
        holder.item_count.setText(bean.getContentExtInfo().getStudyCount());
        //logo图片
        Glide.with(context).load("http://m.content.example/client" + bean.getMiddleLogo()).apply(RequestOptions.placeholderOf(R.drawable.main_bg_1)).apply(RequestOptions.bitmapTransform(
                new RoundedCornersTransformation(context, 6, 0,
                        RoundedCornersTransformation.CornerType.ALL))).
                into(holder.item_logo);
        // Click and focus listeners are attached only if a listener is set at bind time.
        if (mlistener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    // The bean is taken at bind time, while the position is read fresh at click
                    // time.
                    mlistener.onItemClick(holder.itemView, position, bean.getContentId());
                }
            });
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                        if (hasFocus) {
                            // The position reported here is the one captured at bind time, unlike
                            // the click handler, which reads the layout position.
                            mlistener.onItemFocusChange(v, position);
                            // zoomIn2 scales the inner scale_zone from 1 to 1.1 over 150 ms, not
                            // the whole item view. zoomOut2 reverses it on focus loss.
                            zoomIn2(holder.scale_zone);
                            holder.scale_zone.setBackgroundResource(R.drawable.main_item);
                            holder.intro_count_linear.setVisibility(View.VISIBLE);
                            holder.item_intro.setSelected(true);
                            holder.item_count.setSelected(true);
                        } else {
                            zoomOut2(holder.scale_zone);
                            // Resource id 0 removes the focus background set on focus gain.
                            holder.scale_zone.setBackgroundResource(0);
                            holder.intro_count_linear.setVisibility(View.GONE);
                            holder.item_intro.setSelected(false);
                            holder.item_count.setSelected(false);
                        }


                }
            });

        }
        // This key listener is attached even when no item listener is set.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Returning true consumes the key and stops focus from moving. With 5 items, left
                // on position 0 and right on position 4 are swallowed; every other key returns
                // false.
                if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (holder.getLayoutPosition() == 0) {
                        return true;
                    }
                } else if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (holder.getLayoutPosition() == mbean.size() - 1) {
                        return true;
                    }
                } else {
                    return false;
                }
                return false;
            }
        });
        // All three must hold: binding position 0, no earlier auto-focus, and setFirstfocus called
        // with 0. With jishu 0, the first bind of position 0 requests focus and raises count to 1,
        // so rebinds skip it.
        if (position == 0 && count == 0 && jishu == 0) {
            count++;
            holder.itemView.requestFocus();
        }

    }

    /**
     * A larger, slower variant that scales from 1.0 to 1.2 over 500 ms; zoomOut plays the reverse.
     */
    private void zoomIn(View view) {
        ObjectAnimator ob1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f);
        ObjectAnimator ob2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(ob1, ob2);
        animatorSet.start();
    }

    private void zoomOut(View view) {
        ObjectAnimator ob1 = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f);
        ObjectAnimator ob2 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(ob1, ob2);
        animatorSet.start();
    }

    private void zoomIn2(View v) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    private void zoomOut2(View v) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1.1f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1.1f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    /**
     * Clears a recycled holder before rebinding: removes the logo background, hides the
     * intro/count block and empties both texts. The Glide placeholder covers the logo image
     * itself.
     */
    private void resetItemView(ViewHolder viewHolder) {
        viewHolder.item_logo.setBackgroundResource(0);
        viewHolder.intro_count_linear.setVisibility(View.GONE);
        viewHolder.item_intro.setText("");
        viewHolder.item_count.setText("");
    }
}
