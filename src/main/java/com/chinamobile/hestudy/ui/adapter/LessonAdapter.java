/*
 * Binds a list of Lesson rows for the detail screen and tracks which lesson is active, meaning it
 * is either playing or showing its cover. A click, or the first bind, goes through activateItem.
 * That records alive (and aliveChapter when lessons are split into chapters) and redraws the old
 * and new rows. It then asks DetailPresenter for a video address when the lesson is free or
 * ordered, and otherwise tells DetailFragment to show the cover. Binding reads detailState,
 * curChapter and aliveChapter, set through setLessonState and setCurChapter, to decide
 * highlighting and the icon; D-pad left and right hand focus back to the fragment.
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
import com.chinamobile.hestudy.presenter.DetailPresenter;
import com.chinamobile.hestudy.ui.fragment.DetailFragment;
import com.chinamobile.hestudy.utils.Utils;

import java.util.List;

public class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.LessonHolder> implements View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener {

    /**
     * Set through setLessonState; only the value 1 lets onBindViewHolder show the per-row icon.
     */
    private int detailState;

    private List<Lesson> data;

    private DetailPresenter presenter;

    private DetailFragment fragment;

    /**
     * Position in data of the active lesson, or -1 before any activation; it is set even when the
     * lesson only gets a cover.
     */
    private int alive = -1;

    /**
     * Chapter the active lesson belongs to; stays -1 until setCurChapter or the two-argument
     * activateItem sets it.
     */
    private int aliveChapter = -1;

    /**
     * Chapter whose lessons data currently holds, or -1 when the list is not split into chapters.
     */
    private int curChapter = -1;

    private boolean isLaunch = true;

    public LessonAdapter(DetailFragment fragment, List<Lesson> data, DetailPresenter presenter){
        this.fragment = fragment;
        this.data = data;
        this.presenter = presenter;
    }

    @Override
    public LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson, parent, false);
        return new LessonHolder(view);
    }

    @Override
    public void onBindViewHolder(LessonHolder holder, int position) {
        // onClick reads this tag back as the position, so it must be reset on every bind of a
        // recycled holder.
        holder.itemView.setTag(position);
        Lesson lesson = data.get(position);
        holder.name.setText(lesson.navName);

        int time = lesson.extra.lessonTime.time;
        holder.time.setText(Utils.formatTime(time * 1000));

        // A row is highlighted only while the shown chapter is the active one; with both chapter
        // fields at -1 that test passes and only alive decides.
        holder.name.setActivated(curChapter == aliveChapter && alive == position);
        holder.time.setActivated(curChapter == aliveChapter && alive == position);


        if (detailState == 1) {
            // Without chapters the first row always gets the icon, and so does any row whose
            // isCharge is not "1".
            if (curChapter == -1) {
                holder.icon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

                if (!"1".equals(lesson.extra.isCharge)) {
                    holder.icon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.icon.setVisibility(curChapter == 0 && position == 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // Only the first bind tries to activate its row, so the first bound lesson becomes
        // active. A failed try still moves alive.
        if (isLaunch) {
            isLaunch = false;
            holder.name.setActivated(activateItem(position));
        }

        holder.itemView.setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handle = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Scrolls the fragment by the d800 dimension, truncated to whole pixels,
                    // before moving focus to its other list; returning true stops the RecyclerView
                    // from also moving focus.
                    float moveRight = v.getContext().getResources().getDimension(R.dimen.d800);
                    fragment.moveTo((int) moveRight);
                    fragment.recFocus();
                    handle = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    fragment.chapterFocus(true);
                    handle = true;
                    break;
            }
        }
        return handle;
    }

    public int getAliveChapter(){
        return aliveChapter;
    }

    public int getAlive(){
        // Callers get 0 rather than -1 when nothing is active yet.
        return alive == -1 ? 0 :alive;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        view.findViewById(R.id.lesson_name).setSelected(b);
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        // With chapters the click also updates the chapter adapter and aliveChapter; without them
        // only alive changes.
        if (curChapter != -1){
            activateItem(curChapter, position);
        } else {
            activateItem(position);
        }
    }

    public boolean activateItem(int position){
        // No redraw on the very first activation, since no earlier row is highlighted; the launch
        // bind sets the row state itself from the return value.
        if (alive > -1) {
            notifyItemChanged(alive);
            notifyItemChanged(position);
        }
        alive = position;

        boolean isLearning;
        String isCharge = data.get(position).extra.isCharge;
        String isOrdered = data.get(position).extra.isOrdered;
        // A lesson is playable when isCharge is "0" or isOrdered is "1"; for example isCharge "1"
        // with isOrdered "0" returns false and shows the cover instead.
        if ("0".equals(isCharge) || "1".equals(isOrdered)) {
            isLearning = true;
            presenter.getVideoAddress(data.get(position).extra.lessonId);
        } else {
            isLearning = false;
            fragment.updateVideoCover();
        }
        return isLearning;
    }

    public void activateItem(int chapter, int position) {
        // The old position may come from another chapter's list, so it is redrawn only when it
        // still fits inside data; the new row is always redrawn.
        if (alive > -1 && alive < data.size()) {
            notifyItemChanged(alive);
        }
        notifyItemChanged(position);

        fragment.updateChapterAdapter(chapter);

        alive = position;
        aliveChapter = chapter;

        String isCharge = data.get(position).extra.isCharge;
        String isOrdered = data.get(position).extra.isOrdered;
        if ("0".equals(isCharge) || "1".equals(isOrdered)) {
            presenter.getVideoAddress(data.get(position).extra.lessonId);
        } else {
            fragment.updateVideoCover();
        }
    }

    public void setLessonState(int state){
        detailState = state;
    }

    public void setCurChapter(int position){
        curChapter = position;
        // The first chapter set makes chapter 0 the active one, so the launch activation, which
        // leaves aliveChapter untouched, counts as chapter 0.
        if (aliveChapter == -1){
            aliveChapter = 0;
        }
    }

    class LessonHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView icon;
        TextView time;

        LessonHolder(View view) {
            super(view);
            name = view.findViewById(R.id.lesson_name);
            icon = view.findViewById(R.id.lesson_state);
            time = view.findViewById(R.id.lesson_time);

            view.setOnFocusChangeListener(LessonAdapter.this);
            view.setOnClickListener(LessonAdapter.this);
        }
    }
}
