/*
 * Shows a chapter's lessons in the full-screen side list, highlights the playing lesson and
 * decides for each row whether to show the free icon. A click on a free or ordered lesson moves
 * the highlight and notifies the onItemClickListener. A click on any other lesson opens
 * SingleOrderActivity with the presenter's course. The adapter shares chapter state with
 * FullScreenLessonDialog: curChapter is the chapter being shown, aliveChapter is the one holding
 * the playing lesson, and alive is that lesson's position. The highlight appears only when the two
 * chapter values match.
 */
package com.chinamobile.hestudy.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Lesson;
import com.chinamobile.hestudy.presenter.DetailPresenter;
import com.chinamobile.hestudy.ui.activity.SingleOrderActivity;

import java.util.List;

class FullScreenLessonAdapter extends RecyclerView.Adapter<FullScreenLessonAdapter.LessonHolder> implements
        View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener {

    private List<Lesson> lessonDatas;

    private FullScreenLessonDialog dialog;

    private DetailPresenter presenter;

    private Context mContext;

    /**
     * Compared against 1 in onBindViewHolder; any other value hides every free icon.
     */
    private int lessonState;

    private int alive = 0;

    /**
     * -1 means no chapter holds the playing lesson yet; setCurChapter turns it into 0 the first
     * time it is called.
     */
    private int aliveChapter = -1;

    /**
     * -1 means the list is not split by chapter, which makes onClick take the single-index
     * activateItem path.
     */
    private int curChapter = -1;

    private onItemClickListener listener;

    FullScreenLessonAdapter(List<Lesson> lessonDatas, int state, DetailPresenter presenter, FullScreenLessonDialog dialog) {
        this.lessonDatas = lessonDatas;
        this.lessonState = state;
        this.dialog = dialog;
        this.presenter = presenter;
    }

    public void setOnItemEventListener(onItemClickListener listener) {
        this.listener = listener;
    }

    void setLessonDatas(int state) {
        this.lessonState = state;
    }

    @Override
    public LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept here because activateItem needs it to start SingleOrderActivity.
        this.mContext = parent.getContext();
        return new LessonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_full_lesson, null));
    }

    @Override
    public void onBindViewHolder(LessonHolder holder, int position) {
        holder.name.setText(lessonDatas.get(position).navName);
        holder.itemView.setTag(holder);
        holder.itemView.setOnFocusChangeListener(this);
        // E.g. with alive 2 and aliveChapter 1, row 2 is highlighted only while curChapter is 1,
        // so browsing another chapter shows no highlight.
        holder.name.setActivated(curChapter == aliveChapter && alive == position);
        if (lessonState == 1) {
            // Without chapters, row 0 always shows the icon, and any lesson whose isCharge is not
            // "1" shows it too.
            if (curChapter == -1) {
                holder.free.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                if (!"1".equals(lessonDatas.get(position).extra.isCharge)) {
                    holder.free.setVisibility(View.VISIBLE);
                }
            } else {
                // With chapters, only the first lesson of chapter 0 shows the icon.
                holder.free.setVisibility(curChapter == 0 && position == 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            holder.free.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnKeyListener(this);

    }

    void updateItem(int index) {
        // -1 is ignored, so an unknown index leaves the highlight where it is.
        if (index != -1) {
            notifyItemChanged(alive);
            notifyItemChanged(index);
            this.alive = index;
        }
    }

    private void activateItem(int index) {
        String isCharge = lessonDatas.get(index).extra.isCharge;
        String isOrder = lessonDatas.get(index).extra.isOrdered;
        // A lesson plays if isCharge is "0" or isOrdered is "1"; any other pair, including null
        // values, leads to the order screen.
        if ("0".equals(isCharge) || "1".equals(isOrder)) {
            notifyItemChanged(alive);
            notifyItemChanged(index);
            this.alive = index;
            if (listener != null) {
                listener.onItemClick(index);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("course_model", presenter.getCourse());
            mContext.startActivity(new Intent(mContext, SingleOrderActivity.class).putExtras(bundle));
        }
    }

    private void activateItem(int chapterIndex, int lessonIndex) {
        String isCharge = lessonDatas.get(lessonIndex).extra.isCharge;
        String isOrder = lessonDatas.get(lessonIndex).extra.isOrdered;
        if ("0".equals(isCharge) || "1".equals(isOrder)) {
            notifyItemChanged(alive);
            notifyItemChanged(lessonIndex);
            this.alive = lessonIndex;
            this.aliveChapter = chapterIndex;
            // Keeps the dialog's chapter list and this adapter's chapter fields in step with the
            // chapter that is now playing.
            dialog.updateChapterIndex(chapterIndex);
            if (listener != null) {
                // onClick only takes this path with a set chapter, so this normally reports
                // chapter and lesson together.
                if (chapterIndex != -1) {
                    listener.onItemClick(chapterIndex, lessonIndex);
                } else {
                    listener.onItemClick(lessonIndex);
                }
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("course_model", presenter.getCourse());
            mContext.startActivity(new Intent(mContext, SingleOrderActivity.class).putExtras(bundle));
        }
    }

    void setCurChapter(int chapterIndex) {
        this.curChapter = chapterIndex;
        // aliveChapter is otherwise left alone, so the playing lesson stays tied to its own
        // chapter while another chapter is browsed.
        if (aliveChapter == -1) {
            aliveChapter = 0;
        }
    }

    void updateChapter(int curChapter) {
        this.curChapter = curChapter;
        this.aliveChapter = curChapter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.findViewById(R.id.full_lesson_name).setSelected(hasFocus);
    }

    @Override
    public void onClick(View v) {
        LessonHolder holder = (LessonHolder) v.getTag();
        if (curChapter != -1) {
            activateItem(curChapter, holder.getLayoutPosition());
        } else {
            activateItem(holder.getLayoutPosition());
        }

    }

    @Override
    public int getItemCount() {
        return lessonDatas.size() > 0 ? lessonDatas.size() : 0;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consuming DPAD_LEFT when there are no chapters keeps focus in the lesson list, since the
        // dialog shows no chapter list in that case.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !presenter.hasChapter()) {
            return true;
        }
        return false;
    }

    class LessonHolder extends RecyclerView.ViewHolder {

        private TextView name;

        private ImageView free;

        private LessonHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.full_lesson_name);
            free = (ImageView) itemView.findViewById(R.id.full_lesson_icon);
        }
    }

    interface onItemClickListener {

        void onItemClick(int index);

        void onItemClick(int chapterIndex, int lessonIndex);

    }
}
