/*
 * Fills one horizontal row of course cards: a Glide-loaded picture, the course name and its study
 * count. The adapter itself is the focus and click listener for every card, and it finds the
 * card's holder through the view tag set during bind. Focus shows the name, icon, count and
 * background and scales the zoom view up; losing focus hides them and scales it down. A click
 * opens DetailActivity with the course's contentId, and a key listener holds focus on the last
 * card.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class BrandSubAdapter extends RecyclerView.Adapter<BrandSubAdapter.BrandSubHolder>
        implements View.OnFocusChangeListener, View.OnClickListener {

    private List<Course> data;
    private Context context;

    public BrandSubAdapter(Context context, List<Course> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public BrandSubHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandSubHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_sub, parent, false));
    }

    @Override
    public void onBindViewHolder(BrandSubHolder holder, int position) {
        Course bean = data.get(position);
        // The image URL is first passed through Utils.realURL and then loaded into the picture
        // view.
        Glide.with(context).load(Utils.realURL(bean.middleLogo)).into(holder.picture);
        holder.name.setText(bean.contentName);
        // Reads the count through extra, so each course needs a non-null extra.
        holder.num.setText(bean.extra.studyCount);
        // The shared focus and click listeners receive only the view, so the holder is stored as
        // its tag.
        holder.itemView.setTag(holder);
        holder.itemView.setOnFocusChangeListener(this);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Unless the key is handled below, false is returned, so the key goes on to normal
                // focus navigation.
                boolean result = false;
                BrandSubHolder holder = (BrandSubHolder) view.getTag();
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (holder.getLayoutPosition() == 0) {
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // consume right key on the last item so focus stays in the row
                    if (holder.getLayoutPosition() == data.size() - 1) {
                        result = true;
                    }
                }
                return result;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onFocusChange(View view, final boolean hasFocus) {
        final BrandSubHolder holder = (BrandSubHolder) view.getTag();
        // The name, icon, count and background are all shown together on focus and all hidden on
        // losing it.
        holder.name.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        holder.icon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        holder.num.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        holder.bg.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        startAnim(holder.zoom, hasFocus);
        // The name's selected state is set 10 ms later through a Handler on the calling thread's
        // looper, after the visibility changes above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.name.setSelected(hasFocus);
            }
        }, 10);
    }

    private void startAnim(View view, boolean b) {
        // The animation is loaded again on each focus change: the scale-up one on gain, the
        // scale-down one on loss.
        Animation animation = AnimationUtils.loadAnimation(context, b ? R.anim.anim_scale_big_10 : R.anim.anim_scale_small_10);
        view.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        BrandSubHolder holder = (BrandSubHolder) v.getTag();
        // The course is found by the holder's current layout position, so the click opens whatever
        // course that position holds now.
        String courseId = data.get(holder.getLayoutPosition()).contentId;
        context.startActivity(new Intent(context, DetailActivity.class).putExtra("course_id", courseId));
    }

    static class BrandSubHolder extends RecyclerView.ViewHolder {

        RoundedImageView picture;
        RoundedImageView bg;
        View zoom;
        TextView name;
        TextView num;
        View icon;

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
