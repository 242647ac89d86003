/*
 * Shows a vertical list of courses, each with a Glide-loaded cover that cross-fades in over 500 ms
 * and the course name below it. The adapter itself serves as the shared click and focus listener
 * for every row. It finds the row's holder through the tag set on both the item view and its image
 * during binding. Clicking a cover starts DetailActivity with the course's contentId under
 * "course_id".
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.utils.Utils;

import java.util.List;

public class VerticalCourseAdapter extends RecyclerView.Adapter<VerticalCourseAdapter.CourseAdapter> implements View.OnFocusChangeListener, View.OnClickListener {

    private List<Course> mDatas;
    private Context mContext;

    public VerticalCourseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only replaces the list reference; nothing here notifies the RecyclerView, and getItemCount
     * reports 0 until a non-null list is given.
     */
    public void swap(List<Course> list) {
        mDatas = list;
    }

    @Override
    public CourseAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseAdapter(LayoutInflater.from(mContext).inflate(R.layout.item_vertical_course, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseAdapter holder, int position) {
        Course bean = mDatas.get(position);
        Glide.with(mContext)
                .load(Utils.realURL(bean.verticalImg))
                .apply(Utils.requestOptions())
                .transition(new DrawableTransitionOptions().crossFade(500))
                .into(holder.imageView.getMainImage());
        holder.desc.setText(bean.contentName);
        // Both views carry the holder as their tag, because the single shared listeners below read
        // it back to find the row.
        holder.itemView.setTag(holder);
        holder.imageView.setTag(holder);
        holder.imageView.setOnClickListener(this);
        holder.itemView.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        CourseAdapter holder = (CourseAdapter) v.getTag();
        // Focus is watched on the item view, while the selected state is mirrored onto the
        // description, so the text shows its focused style.
        holder.desc.setSelected(hasFocus);
    }

    @Override
    public void onClick(View v) {
        CourseAdapter holder = (CourseAdapter) v.getTag();
        // getLayoutPosition maps the clicked holder back to its current course in the list.
        Course bean = mDatas.get(holder.getLayoutPosition());
        Intent intent = new Intent(mContext, DetailActivity.class).putExtra("course_id", bean.contentId);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return mDatas ==
                null ? 0 : mDatas.size();
    }

    class CourseAdapter extends RecyclerView.ViewHolder {

        private ImageCardView imageView;
        private TextView desc;

        CourseAdapter(View itemView) {
            super(itemView);
            imageView = (ImageCardView) itemView.findViewById(R.id.vertical_item_image);
            desc = (TextView) itemView.findViewById(R.id.vertical_item_desc);
        }

    }
}
