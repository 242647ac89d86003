/*
 * Binds search-result courses to image cards with visible captions. Each card keeps its holder in
 * the view tag. A focus change marks the caption selected and switches its colour. A click reads
 * the course at the card's current layout position and opens DetailActivity with the course id and
 * the starBaby flag.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.result.SearchCourseList;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.utils.Utils;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.MyHolder> {

    private Context mContext;
    private List<SearchCourseList.SearchCourse> courseList;
    private boolean starBabyStyle;

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView itemName;
        private ImageCardView imageView;

        private MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageCardView) itemView.findViewById(R.id.category_sub_image);
            itemName = (TextView) itemView.findViewById(R.id.category_sub_text);
        }
    }

    public SearchResultAdapter(Context context, List<SearchCourseList.SearchCourse> list, boolean starBabyStyle) {
        mContext = context;
        courseList = list;
        this.starBabyStyle = starBabyStyle;
    }

    @Override
    public SearchResultAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new MyHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the base implementation, so every item shares one view type and the single
        // layout inflated above.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final SearchCourseList.SearchCourse course = courseList.get(position);
        // The name and logo are read through course.info, so each result needs a non-null info.
        holder.itemName.setText(course.info.contentName);
        holder.imageView.setTag(holder);
        holder.imageView.setImageUrl(Utils.realURL(course.info.middleLogo));
        holder.imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                // Recovers the holder from the tag so the caption belonging to the focused card is
                // restyled.
                MyHolder mHolder = (MyHolder) v.getTag();
                mHolder.itemName.setSelected(b);
                // Focused text is opaque white; unfocused text uses bg_white_1.
                mHolder.itemName.setTextColor(b ? Color.WHITE : ContextCompat.getColor(mContext, R.color.bg_white_1));
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHolder mHolder = (MyHolder) v.getTag();
                // The layout position at click time selects the course, keeping the id in step
                // with the card's current slot.
                String courseId = courseList.get(mHolder.getLayoutPosition()).info.contentId;
                mContext.startActivity(new Intent(mContext, DetailActivity.class)
                        .putExtra("course_id", courseId)
                        .putExtra("starBaby", starBabyStyle));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return courseList == null ? 0 : courseList.size();
    }

}
