/*
 * Side dialog pinned to the right edge that holds a lesson list and, when the presenter reports
 * chapters, a chapter list beside it. setLessonDatas must be called before the dialog is shown,
 * because onCreate builds the lesson adapter from lessonDatas, lessonState and presenter and calls
 * presenter.hasChapter. Focusing a chapter swaps that chapter's lessons into the shared
 * lessonDatas list. A click on a playable lesson reaches the OnLessonChangedListener together with
 * the lesson id. updateLessonIndex and updateChapterIndex store the index for onCreate and also
 * push it to any adapters that already exist.
 */
package com.chinamobile.hestudy.video;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v17.leanback.widget.VerticalGridView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Lesson;
import com.chinamobile.hestudy.presenter.DetailPresenter;

import java.util.List;

class FullScreenLessonDialog extends Dialog {

    private VerticalGridView mLessonRv, mChapterRv;

    private List<Lesson> lessonDatas;

    private int initLessonIndex, initChapterIndex, lessonState;

    private OnLessonChangedListener listener;

    private SparseArray<List<Lesson>> array;

    private DetailPresenter presenter;

    FullScreenLessonDialog(@NonNull Context context) {
        super(context, R.style.full_screen_lesson_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Right gravity with wrap width and full height makes the dialog a vertical panel along
        // the right side of the screen.
        getWindow().setGravity(Gravity.RIGHT);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_video_side_lesson);
        mLessonRv = (VerticalGridView) findViewById(R.id.detail_video_lesson);
        mLessonRv.setNumColumns(1);
        mChapterRv = (VerticalGridView) findViewById(R.id.detail_video_chapter);
        mChapterRv.setNumColumns(1);
        FullScreenLessonAdapter adapter = new FullScreenLessonAdapter(lessonDatas, lessonState, presenter, this);
        mLessonRv.setAdapter(adapter);
        // Applies an index stored by updateLessonIndex before the views existed.
        adapter.updateItem(initLessonIndex);
        adapter.setOnItemEventListener(new FullScreenLessonAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // listener must be set before a lesson is clicked, because it is called without a
                // null check.
                listener.onLessonChanged(index, lessonDatas.get(index).extra.lessonId);
            }

            @Override
            public void onItemClick(int chapterIndex, int lessonIndex) {
                listener.onLessonChanged(chapterIndex, lessonIndex, lessonDatas.get(lessonIndex).extra.lessonId);
            }
        });
        if (presenter.hasChapter()) {
            // The chapter highlight and the lesson adapter's chapter both start at
            // initChapterIndex, so the playing lesson is highlighted when the dialog opens.
            final FullScreenChapterAdapter chapterAdapter = new FullScreenChapterAdapter(presenter.getChapter());
            chapterAdapter.activeItem(initChapterIndex);
            adapter.updateChapter(initChapterIndex);
            mChapterRv.setAdapter(chapterAdapter);
            mChapterRv.setVisibility(View.VISIBLE);
            chapterAdapter.setOnFocusListener(index -> {
                // The chapter's position is used with valueAt, so the order of the array's keys
                // must match the order of the chapters.
                List<Lesson> datas = array.valueAt(index);
                lessonChange(index, datas);
            });
        }
    }

    void updateLessonIndex(int index) {
        initLessonIndex = index;
        if (mLessonRv != null) {
            ((FullScreenLessonAdapter) mLessonRv.getAdapter()).updateItem(index);
        }
    }

    void updateChapterIndex(int index) {
        initChapterIndex = index;
        // The views exist only after onCreate; before that, only the stored index changes.
        if (mChapterRv != null) {
            ((FullScreenChapterAdapter) mChapterRv.getAdapter()).activeItem(index);
        }
        if (mLessonRv != null) {
            ((FullScreenLessonAdapter) mLessonRv.getAdapter()).updateChapter(index);
        }
    }

    private void lessonChange(int chapterIndex, List<Lesson> newLessons) {
        ((FullScreenLessonAdapter) mLessonRv.getAdapter()).setCurChapter(chapterIndex);
        // The list is emptied and refilled in place because the lesson adapter holds this same
        // list object; assigning a new list would leave the adapter showing the old one.
        lessonDatas.clear();
        lessonDatas.addAll(newLessons);
        mLessonRv.getAdapter().notifyDataSetChanged();
    }

    void setLessonDatas(List<Lesson> datas, int type, DetailPresenter presenter) {
        this.lessonDatas = datas;
        if (mLessonRv != null) {
            mLessonRv.getAdapter().notifyDataSetChanged();
            ((FullScreenLessonAdapter) mLessonRv.getAdapter()).setLessonDatas(type);
        }
        this.lessonState = type;
        this.presenter = presenter;
        // The chapter focus callback reads array, so it must be set before any chapter gains
        // focus.
        this.array = presenter.getArray();
    }

    void setOnLessonChangedListener(OnLessonChangedListener listener) {
        this.listener = listener;
    }

    interface OnLessonChangedListener {

        void onLessonChanged(int index, String lessonId);

        void onLessonChanged(int chapterIndex, int lessonIndex, String lessonId);

    }


}
