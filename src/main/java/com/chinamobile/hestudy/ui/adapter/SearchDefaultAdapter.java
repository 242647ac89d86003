/*
 * Lists courses in the search screen's default section as image cards and ties their focus
 * movement to the surrounding SearchActivity. A click opens DetailActivity for the course at the
 * card's current layout position, passing the course id and the starBaby flag. Pressing up sends
 * focus to the activity's hot words, and pressing down sends it to the catalog list if one exists.
 * Both key cases still let the event continue afterwards.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.activity.SearchActivity;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.utils.Utils;

import java.util.List;

public class SearchDefaultAdapter extends RecyclerView.Adapter<SearchDefaultAdapter.DefaultAdapter> {

    private Context mContext;
    private List<Course> courseList;
    private SearchActivity activity;
    private boolean starBabyStyle;

    class DefaultAdapter extends RecyclerView.ViewHolder {
        private ImageCardView imageView;
        private TextView itemName;

        private DefaultAdapter(View itemView) {
            super(itemView);
            imageView = (ImageCardView) itemView.findViewById(R.id.category_sub_image);
            itemName = (TextView) itemView.findViewById(R.id.category_sub_text);
            // The caption is hidden from the start, although onBindViewHolder still fills in its
            // text.
            itemName.setVisibility(View.GONE);
        }
    }

    public SearchDefaultAdapter(Context context, List<Course> list, boolean starBabyStyle, SearchActivity activity) {
        mContext = context;
        courseList = list;
        this.starBabyStyle = starBabyStyle;
        this.activity = activity;
    }

    @Override
    public DefaultAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new DefaultAdapter(view);
    }

    @Override
    public void onBindViewHolder(DefaultAdapter holder, int position) {
        final Course course = courseList.get(position);
        holder.itemName.setText(course.contentName);
        holder.imageView.setTag(holder);
        // The logo path goes through Utils.realURL before the card loads it.
        holder.imageView.setImageUrl(Utils.realURL(course.middleLogo));
        holder.imageView.setOnFocusChangeListener((v, b) -> {
            // Recovers the holder from the tag so the caption of the focused card is the one that
            // changes.
            DefaultAdapter defaultAdapter = (DefaultAdapter) v.getTag();
            defaultAdapter.itemName.setSelected(b);
            // Focused text is opaque white; unfocused text uses bg_white_1.
            defaultAdapter.itemName.setTextColor(b ? Color.WHITE : ContextCompat.getColor(mContext, R.color.bg_white_1));
        });
        holder.imageView.setOnClickListener(v -> {
            // The course is looked up at click time from the holder's layout position, so the id
            // matches the slot the card occupies now.
            DefaultAdapter mHolder = (DefaultAdapter) v.getTag();
            String courseId = courseList.get(mHolder.getLayoutPosition()).contentId;
            // DetailActivity receives the course id under "course_id" and this adapter's style
            // flag under "starBaby".
            mContext.startActivity(new Intent(mContext, DetailActivity.class)
                    .putExtra("course_id", courseId)
                    .putExtra("starBaby", starBabyStyle));
        });
        holder.imageView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // D-pad up on any card hands focus back to the activity's hot words.
                activity.hotWordsFocus();
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // The catalog list may be absent, so the request is skipped when the view is null.
                if (activity.mSearchCatalogView != null) {
                    activity.mSearchCatalogView.requestFocus();
                }
            }
            // Returning false leaves the event unconsumed after either redirect.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return courseList == null ? 0 : courseList.size();
    }

}
