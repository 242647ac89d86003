/*
 * Binds courses as image cards in a four-column grid and reports events to an optional
 * onItemEventListener. The image view, not the item view, holds the focus, key and click listeners
 * and the holder tag. Focus scales the card, selects and recolours the title, and reports the
 * position when focus is gained. Left on the first column, or right on the last column or the last
 * item, asks the listener to change pages with LEFT_PAGE or RIGHT_PAGE. Normal navigation still
 * runs afterward.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.List;

public class ChildrenChannelAdapter extends RecyclerView.Adapter<ChildrenChannelAdapter.MyHolder> implements View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * Page codes passed to onChangeFragment: LEFT_PAGE for leaving on the left side, RIGHT_PAGE
     * for the right side.
     */
    public static final int LEFT_PAGE = 17;
    public static final int RIGHT_PAGE = 18;

    private Context mContext;
    private List<Course> courseList;
    private onItemEventListener onItemEventListener;

    public ChildrenChannelAdapter(Context mContext, List<Course> courseList){
        this.mContext = mContext;
        this.courseList = courseList;
    }

    public void setOnItemEventListener(onItemEventListener onItemEventListener){
        this.onItemEventListener = onItemEventListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every card uses the same layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        Course course = courseList.get(position);
        holder.itemName.setText(course.contentName);
        // Loads into the card's main image using the shared options from Utils.requestOptions.
        Glide.with(mContext).load(Utils.realURL(course.middleLogo)).apply(Utils.requestOptions()).into(holder.imageView.getMainImage());
        // The corner label text comes from both the course's label and its cornerFlag.
        String label = UtilsPlus.labelType(course.label, course.cornerFlag);
        holder.imageView.setLabel(label);
        // The tag and listeners go on imageView, so every handler here receives the image view and
        // reads the holder from it.
        holder.imageView.setTag(holder);
        holder.imageView.setOnFocusChangeListener(this);
        holder.imageView.setOnKeyListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        MyHolder holder = (MyHolder)v.getTag();
        holder.imageView.scaleAnim(hasFocus);
        holder.itemName.setSelected(hasFocus);
        // A focused title is white, and an unfocused one uses the bg_white_1 colour.
        holder.itemName.setTextColor(hasFocus ? Color.WHITE : ContextCompat.getColor(mContext, R.color.bg_white_1));
        // Only a gain of focus is reported, using the adapter position.
        if(hasFocus && onItemEventListener != null)
            onItemEventListener.onItemSelected(v, holder.getAdapterPosition());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        MyHolder holder = (MyHolder) v.getTag();
        // Only key-up events are skipped. A held key sends repeated down events, so it can call
        // onChangeFragment more than once.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Column 0 is any position divisible by 4. For example, positions 0, 4 and 8
                    // request LEFT_PAGE.
                    if (holder.getLayoutPosition() % 4 == 0 && onItemEventListener != null) {
                        onItemEventListener.onChangeFragment(LEFT_PAGE);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Column 3 (positions 3, 7, 11 …) requests RIGHT_PAGE, and so does the last
                    // item. With 6 courses, position 5 also counts.
                    if ((holder.getLayoutPosition() % 4 == 3 || holder.getLayoutPosition() == getItemCount() - 1) && onItemEventListener != null) {
                        onItemEventListener.onChangeFragment(RIGHT_PAGE);
                    }
                    break;
            }
        }
        // Returning false lets the normal focus search still handle every key after the callbacks.
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return courseList == null ? 0 : courseList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{
        private ImageCardView imageView;
        private TextView itemName;

        private MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageCardView)itemView.findViewById(R.id.category_sub_image);
            itemName = (TextView)itemView.findViewById(R.id.category_sub_text);
            // The click listener is attached once per holder. It reads the holder from the tag at
            // click time, so it reports the current adapter position.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHolder holder = (MyHolder) v.getTag();
                    if (onItemEventListener != null) {
                        onItemEventListener.onItemClickListener(v, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface onItemEventListener {
        void onItemSelected(View v, int position);
        void onItemClickListener(View v, int position);
        void onChangeFragment(int page);

    }
}
