/*
 * Lists chapter names in a RecyclerView, marks one active position with the activated state, and
 * reports the position of any row that gains focus to an onFocusListener. activeItem moves the
 * highlight by refreshing both the old and the new row, and onBindViewHolder then redraws them
 * against the updated active index.
 */
package com.chinamobile.hestudy.video;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Lesson;

import java.util.List;

class FullScreenChapterAdapter extends RecyclerView.Adapter<FullScreenChapterAdapter.ChapterViewHolder> implements View.OnFocusChangeListener {

    /**
     * May be null; getItemCount then returns 0.
     */
    private List<Lesson> mDates;

    private onFocusListener listener;

    private int active = 0;

    FullScreenChapterAdapter(List<Lesson> mDates) {
        this.mDates = mDates;
    }

    void setOnFocusListener(onFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {
        holder.textView.setText(mDates.get(position).navName);

        // The holder is stored as the tag so that onFocusChange can recover its position from the
        // view alone.
        holder.itemView.setTag(holder);
        holder.itemView.setOnFocusChangeListener(this);
        holder.textView.setActivated(position == active);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ChapterViewHolder holder = (ChapterViewHolder) v.getTag();
        // Losing focus is ignored; only gaining focus reaches the listener, and nothing happens
        // when no listener is set.
        if (hasFocus && listener != null) {
            listener.itemOnFocus(holder.getLayoutPosition());
        }
    }

    void activeItem(int index) {
        // Both rows rebind after active already holds the new index, so e.g. with active 0,
        // activeItem(3) redraws row 0 without the highlight and row 3 with it.
        notifyItemChanged(active);
        active = index;
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return mDates == null ? 0 : mDates.size();
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        ChapterViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.detail_chapter_item);
        }
    }

    interface onFocusListener {

        void itemOnFocus(int index);

    }

}
