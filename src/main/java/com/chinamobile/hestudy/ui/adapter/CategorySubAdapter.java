/*
 * Shows courses as image cards in a four-column grid. Clicking a card opens DetailActivity with
 * the course id. On focus the card scales and its title is selected. An optional EdgeListener then
 * gets the focused position and whether that card is in the first column.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.utils.Utils;

import java.util.List;

public class CategorySubAdapter extends RecyclerView.Adapter<CategorySubAdapter.CategorySubHolder>
        implements View.OnFocusChangeListener {
    private List<Course> data;
    private EdgeListener edgeListener;
    private Context mContext;

    public CategorySubAdapter(List<Course> data) {
        this.data = data;
    }

    @Override
    public CategorySubHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured when a holder is created, and the click listener below uses it
        // to start the activity.
        mContext = parent.getContext();
        return new CategorySubHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategorySubHolder holder, final int position) {
        final Course itemData = data.get(position);
        holder.text.setText(itemData.contentName);
        Glide.with(holder.itemView.getContext()).load(Utils.realURL(itemData.middleLogo)).into(holder.picture.getMainImage());
        // The tag pairs the holder with this bind's position, and the shared focus handler reads
        // both from it.
        holder.itemView.setTag(Pair.create(holder,position));
        holder.itemView.setOnFocusChangeListener(this);
        // The click listener captures position from this bind. It opens the course at that
        // position until the holder is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String courseId = data.get(position).contentId;
                mContext.startActivity(new Intent(mContext,  DetailActivity.class).putExtra("course_id", courseId));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        // An unchecked cast that relies on the Pair tag set in onBindViewHolder.
        Pair<CategorySubHolder, Integer> tag = (Pair<CategorySubHolder, Integer>) view.getTag();
        tag.first.picture.scaleAnim(flag);
        tag.first.text.setSelected(flag);
        if (flag) {
            direction(tag.second);
        }
    }

    public void setEdgeListener(EdgeListener edgeListener) {
        this.edgeListener = edgeListener;
    }

    /**
     * For example, position 8 gives 8 % 4 = 0 and counts as an edge, while position 9 does not.
     */
    private void direction(int position) {
        // first column of the 4-column grid counts as the left edge
        boolean edge = (position % 4 == 0);
        // Both callbacks are skipped when no listener is set. Otherwise they fire on every focus
        // gain, including repeats on the same card.
        if (edgeListener != null) {
            edgeListener.inEdge(edge);
            edgeListener.coursePosition(position);
        }
    }

    public interface EdgeListener {
        void inEdge(boolean edge);

        void coursePosition(int position);
    }

    static class CategorySubHolder extends RecyclerView.ViewHolder {

        ImageCardView picture;
        TextView text;

        CategorySubHolder(View itemView) {
            super(itemView);
            picture = (ImageCardView) itemView.findViewById(R.id.category_sub_image);
            // Every card in this grid is created with its bottom part shown.
            picture.setShowBottom(true);
            text = (TextView) itemView.findViewById(R.id.category_sub_text);
        }

    }

}
