/*
 * Binds content beans into cards, each showing the bean's image loaded with Glide from a fixed
 * base URL plus the image path, and its content name. The list comes from setItems and is held by
 * reference; removeItem deletes from that same list and animates the row out. When a listener is
 * set before binding, each card reports clicks with its position and content id. On gaining focus
 * it reports its position, scales up slightly and gets a highlight; on losing focus it scales back
 * and drops the highlight.
 */
package com.chinamobile.hestudy.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class Template3Adapter extends RecyclerView.Adapter<Template3Adapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference from setItems and null until then, which getItemCount treats as empty.
     */
    private List<ContentInfoBean> mbean;
    private int count = 0;

    public interface OnRecycleItemListener {
        void onItemClick(View view, int position, String contentId);

        void onItemFocusChange(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout scale_zone;
        private ImageView item_logo;
        private TextView item_intro;

        public ViewHolder(View itemView) {
            super(itemView);
            scale_zone = (RelativeLayout) itemView.findViewById(R.id.scale_zone);
            item_logo = (ImageView) itemView.findViewById(R.id.brand_item_logo);
            item_intro = (TextView) itemView.findViewById(R.id.brand_item_intro);
        }
    }

    public Template3Adapter(Context context) {

        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_template3, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {

        return mbean == null ? 0 : mbean.size();

    }

    public void setItems(List<ContentInfoBean> data) {
        // Replaces the list without notifying, so the caller has to refresh the adapter itself.
        mbean = data;
    }

    private int jishu = -1;

    public void setFirstfocus(View view, int position) {
        jishu = position;
    }

    // 监听事件
    private OnRecycleItemListener mlistener;

    public void setOnItemListener(OnRecycleItemListener listener) {
        this.mlistener = listener;
    }

    /**
     * 移除item data
     *
     * @param index
     */
    public void removeItem(int index) {
        // Shrinks the shared list and animates just that row away; later rows keep their old bound
        // position, so the listeners read the layout position at event time.
        mbean.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Clears the text and logo background a recycled holder may carry over from its previous
        // bean.
        resetItemView(holder);

        final ContentInfoBean bean = mbean.get(position);

        // The image path is appended to a fixed base URL; the placeholder shows while the image
        // loads, and all four corners are rounded.
        Glide.with(context)
                .load("http://m.study.example/client" + bean.getVerticalImg())
                .apply(RequestOptions.placeholderOf(R.drawable.main_bg_2))
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(context, 16, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(holder.item_logo);


        holder.item_intro.setText(bean.getContentName());


        // 点击监听
        if (mlistener != null) {
            // Listeners are attached only when setOnItemListener has run before this bind; a card
            // bound without one gets no click or focus handling.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click reads the position at click time, as does the focus callback below.
                    int pos = holder.getLayoutPosition();
                    mlistener.onItemClick(holder.itemView, pos, bean.getContentId());
                }
            });

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mlistener.onItemFocusChange(v, holder.getLayoutPosition());
                        // On gaining focus the card scales to 1.05 over 150 ms, takes the
                        // highlight background and marks its title selected; on losing focus it
                        // undoes all three.
                        zoomIn2(holder.scale_zone);
                        holder.scale_zone.setBackgroundResource(R.drawable.main_item);
                        holder.item_intro.setSelected(true);
                    } else {
                        zoomOut2(holder.scale_zone);
                        holder.scale_zone.setBackgroundResource(0);
                        holder.item_intro.setSelected(false);
                    }
                }
            });
        }
    }

    // 放大
    private void zoomIn(View view) {
        // Scales both axes linearly from 1.0 to 1.2 over 500 ms.
        ObjectAnimator ob1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f);
        ObjectAnimator ob2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(ob1, ob2);
        set.start();
    }

    // 回弹至初始大小
    private void zoomOut(View view) {
        // Reverse of zoomIn: 1.2 back to 1.0 over 500 ms.
        ObjectAnimator ob1 = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f);
        ObjectAnimator ob2 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(ob1, ob2);
        set.start();
    }

    // 放大
    private void zoomIn2(View v) {
        // Explicit start values make the animation always begin at 1.0, even if a previous
        // animation was cut off mid-way.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
                "scaleX", 1.0f, 1.05f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v,
                "scaleY", 1.0f, 1.05f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    // 回弹至初始大小
    private void zoomOut2(View v) {
        // Always starts from 1.05, whatever the current scale.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
                "scaleX", 1.05f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v,
                "scaleY", 1.05f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }


    private void resetItemView(ViewHolder viewHolder) {
        viewHolder.item_logo.setBackgroundResource(0);
        viewHolder.item_intro.setText("");

    }
}
