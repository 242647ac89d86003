/*
 * Binds a horizontal row of course cards. Each card loads the course's middleLogo through Glide
 * and fills in the title, study count and corner label. Every card shows the same categoryTitle
 * from the constructor as its subtitle. Focus changes recolor the card's texts and count icon and
 * report the selection to an OnRecyclerViewItemListener. That listener also receives clicks, and
 * both callbacks are optional.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.ui.custom.OnRecyclerViewItemListener;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyHolder> {

    private Context mContext;
    private List<Course> courseList;
    private String categoryTitle;

    private OnRecyclerViewItemListener listener;

    public HorizontalAdapter(Context mContext, List<Course> courseList, String categoryTitle) {
        this.mContext = mContext;
        this.courseList = courseList;
        this.categoryTitle = categoryTitle;
    }

    public void setOnItemEventListener(OnRecyclerViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {

        Course bean = courseList.get(position);

        // Utils.realURL turns the stored logo path into the URL to load. The image goes into the
        // card's main image view, not into the whole card.
        Glide.with(mContext)
                .load(Utils.realURL(bean.middleLogo))
                .apply(Utils.requestOptions())
                .into(holder.logo.getMainImage());

        holder.subTitle.setText(categoryTitle);
        holder.title.setText(bean.contentName);
        holder.count.setText(bean.extra.studyCount);
        /**
         * 设置角标
         */
        String label = UtilsPlus.labelType(bean.label, bean.cornerFlag);
        holder.logo.setLabel(label);

        // Each bind replaces the previous focus listener, so a recycled view always refers to the
        // holder it is bound to now.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    if (listener != null) {
                        // getAdapterPosition is read when the event fires, not taken from the
                        // bound position, so the listener gets the item's current index even if
                        // items have shifted since binding.
                        listener.onItemSelected(holder.itemView, holder.getAdapterPosition());
                    }
                    // A focused card turns every text white and shows the focused count icon, and
                    // the else branch restores gray and the normal icon. A new field on the card
                    // needs handling in both branches.
                    holder.title.setSelected(true);
                    holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.subTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.count.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.ivCount.setImageResource(R.drawable.icon_number_f);
                } else {
                    holder.title.setSelected(false);
                    holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                    holder.subTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                    holder.count.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                    holder.ivCount.setImageResource(R.drawable.icon_number_n);
                }
            }
        });
        // Clicks do nothing while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null course list shows as an empty row.
        return courseList == null ? 0 : courseList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageCardView logo;
        private TextView title;
        private TextView subTitle;
        private TextView count;

        private ImageView ivCount;

        private MyHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.template_iv_logo);
            ivCount = itemView.findViewById(R.id.template_iv_count);
            title = itemView.findViewById(R.id.template_tv_title);
            subTitle = itemView.findViewById(R.id.template_tv_sub_title);
            count = itemView.findViewById(R.id.template_tv_count);
        }

    }
}
