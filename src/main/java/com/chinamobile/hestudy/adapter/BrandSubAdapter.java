/*
 * Adapter for the inner horizontal list of one catalog row, created by BrandAdapter with that
 * row's content list. Each bind stores a (holder, position) pair in the item view's tag. The focus
 * listener is the adapter itself, shared by every item, and both it and the key listener read that
 * tag instead of capturing local variables. Gaining focus shows the name, icon, count and
 * background, plays a scale-up animation and then selects the name; losing focus hides them and
 * scales the card back down.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class BrandSubAdapter extends RecyclerView.Adapter<BrandSubAdapter.BrandSubHolder>
        implements View.OnFocusChangeListener {

    private Context context;
    /**
     * Held by reference; its size is read on every count and key check.
     */
    private List<ContentInfoBean> data;

    public BrandSubAdapter(Context context, List<ContentInfoBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public BrandSubHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandSubHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_sub_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BrandSubHolder holder, final int position) {
        ContentInfoBean bean = data.get(position);
        Glide.with(context).load("http://m.content.example/client"+bean.getMiddleLogo()).into(holder.picture);
        holder.name.setText(bean.getContentName());
        holder.num.setText(bean.getContentExtInfo().getStudyCount());
        // The listeners below cast this tag to a Pair of holder and position, so it must be set on
        // every bind. The position stored is the one at bind time.
        holder.itemView.setTag(Pair.create(holder, position));
        // The same listener instance, this adapter, serves every item view.
        holder.itemView.setOnFocusChangeListener(this);
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                Pair<BrandSubHolder, Integer> pair = (Pair<BrandSubHolder, Integer>) view.getTag();
                if (i == KeyEvent.KEYCODE_DPAD_LEFT){
                    // With 6 items, left on position 0 and right on position 5 are consumed, so
                    // focus stays inside the row. All other keys pass through.
                    if (pair.second == 0){
                        return true;
                    }
                }else if (i == KeyEvent.KEYCODE_DPAD_RIGHT){
                    if (pair.second == data.size()-1){
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onFocusChange(View view, final boolean hasFocus) {
        final Pair<BrandSubHolder, Integer> pair = (Pair<BrandSubHolder, Integer>) view.getTag();
        //进行其他View层的显示控制
        pair.first.name.setVisibility(hasFocus ? View.VISIBLE:View.GONE);
        pair.first.icon.setVisibility(hasFocus ? View.VISIBLE:View.GONE);
        pair.first.num.setVisibility(hasFocus ? View.VISIBLE:View.GONE);
        pair.first.bg.setVisibility(hasFocus ? View.VISIBLE:View.GONE);
        //放大动画
        startAnim(pair.first.zoom, hasFocus);

        // A Handler created with no arguments posts to the current thread's looper. Selecting the
        // name runs 10 ms later, after this callback has made the name visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //开启文本控制
                pair.first.name.setSelected(hasFocus);
            }
        }, 10);
    }

    private void startAnim(View view, boolean hasFocus) {
        // Loads the grow or shrink animation resource on each focus change and plays it on the
        // zoom view.
        Animation animation = AnimationUtils.loadAnimation(context, hasFocus ? R.anim.anim_scale_big_10 : R.anim.anim_scale_small_10);
        view.startAnimation(animation);
    }

    /**
     * Static, so holders keep no reference to the adapter; they only cache the child views that
     * the focus handler toggles.
     */
    static class BrandSubHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView num;
        RoundedImageView picture;
        RoundedImageView bg;
        View icon;
        View zoom;

        BrandSubHolder(View itemView) {
            super(itemView);
            bg = (RoundedImageView) itemView.findViewById(R.id.brand_item_pic_bg);
            picture = (RoundedImageView) itemView.findViewById(R.id.brand_item_pic);
            zoom = itemView.findViewById(R.id.brand_item_zoom);
            name = (TextView) itemView.findViewById(R.id.brand_item_name);
            num = (TextView) itemView.findViewById(R.id.brand_item_num);
            icon = itemView.findViewById(R.id.brand_item_icon);
        }
    }
}
