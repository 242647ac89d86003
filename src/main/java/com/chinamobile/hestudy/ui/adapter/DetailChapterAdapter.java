/*
 * Shows a list of lessons as chapter rows, each labelled with its navName, and keeps one row
 * marked as active. Every item view uses this adapter as its focus and key listener. When a row
 * gains focus, its position goes to the registered onFocusListener, and a right d-pad press hands
 * focus to the DetailFragment through lessonFocus. Callers move the highlight with activeItem,
 * which rebinds the old row and the new row.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Lesson;
import com.chinamobile.hestudy.ui.fragment.DetailFragment;

import java.util.List;

public class DetailChapterAdapter extends RecyclerView.Adapter<DetailChapterAdapter.ChapterViewHolder> implements View.OnFocusChangeListener, View.OnKeyListener {

    private List<Lesson> mDates;
    private DetailFragment fragment;
    private onFocusListener listener;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is activated before
     * activeItem is ever called.
     */
    private int active = 0;

    public DetailChapterAdapter(List<Lesson> mDates, DetailFragment fragment) {
        this.mDates = mDates;
        this.fragment = fragment;
    }

    public interface onFocusListener {
        void itemOnFocus(int position);
    }

    public void setOnFocusListener(onFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {
        holder.textView.setText(mDates.get(position).navName);
        // The holder is stored as the tag so the one shared listener can find the row's position
        // in onFocusChange.
        holder.itemView.setTag(holder);
        holder.itemView.setOnFocusChangeListener(this);
        holder.itemView.setOnKeyListener(this);

        // Activation is set on or off at every bind, so a recycled view does not keep the
        // highlight of the row it showed before.
        holder.textView.setActivated(position == active);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ChapterViewHolder holder = (ChapterViewHolder) v.getTag();
        if (hasFocus && listener != null) {
            // Layout position is the row's index as it is currently laid out on screen.
            listener.itemOnFocus(holder.getLayoutPosition());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    fragment.lessonFocus();
                    // Returning true consumes the press, so the default focus search to the right
                    // does not also run.
                    return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mDates == null ? 0 : mDates.size();
    }

    public void activeItem(int position){
        /**
         * 设置选中菜单项
         */
        notifyItemChanged(active);
        // Both the old and the new index are notified, so the old row is rebound inactive and the
        // new one active. If position already equals active, the same row is simply rebound twice.
        active = position;
        notifyItemChanged(active);
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        ChapterViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.detail_chapter_item);
        }

    }
}
