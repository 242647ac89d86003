/*
 * Drives a jukebox course list in which each card shows a course image and name. One course at a
 * time is marked as playing with an animated indicator and a background. Choosing a course, by a
 * click or by the first bind, records it on the DetailPresenter and asks the presenter for that
 * course's lessons. activateLessonItem then picks a lesson from that list. It either asks the
 * presenter for the lesson's video address or has the JukeboxActivity show the video cover.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.Lesson;
import com.chinamobile.hestudy.presenter.DetailPresenter;
import com.chinamobile.hestudy.ui.activity.JukeboxActivity;
import com.chinamobile.hestudy.utils.Utils;

import java.util.List;

public class JukeboxAdapter extends RecyclerView.Adapter<JukeboxAdapter.CourseHolder> implements View.OnClickListener {

    private JukeboxActivity activity;
    private List<Course> datas;
    private DetailPresenter presenter;
    /**
     * Index of the playing course; -1 means no course has been chosen yet.
     */
    private int courseAlive = -1;
    /**
     * Index of the chosen lesson within the current course's lesson list.
     */
    private int lessonAlive = 0;

    public JukeboxAdapter(List<Course> datas, JukeboxActivity activity, DetailPresenter presenter) {
        this.activity = activity;
        this.datas = datas;
        this.presenter = presenter;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jukebox, null));
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        Course bean = datas.get(position);
        Glide.with(activity)
                .load(Utils.realURL(bean.middleLogo))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imageView);
        holder.title.setText(bean.contentName);
        // The position is stored as the tag so onClick can tell which course was pressed.
        holder.itemView.setTag(position);

        //设置默认的播放课程
        if (courseAlive == -1) {
            // The first bind of any row selects course 0. After that courseAlive is 0, so later
            // binds skip this step.
            activateItem(0);
        }

        if (position == courseAlive) {
            holder.play.setVisibility(View.VISIBLE);
            // The play image's drawable must be an AnimationDrawable, or this cast fails.
            AnimationDrawable ab = (AnimationDrawable) holder.play.getDrawable();
            ab.start();
            holder.playBg.setVisibility(View.VISIBLE);
        } else {
            holder.play.clearAnimation();
            holder.play.setVisibility(View.GONE);
            holder.playBg.setVisibility(View.GONE);
        }
    }

    public int getCourseAlive() {
        return courseAlive;
    }

    public int getLessonAlive() {
        return lessonAlive;
    }

    public void setLessonAlive(int lessonAlive) {
        this.lessonAlive = lessonAlive;
    }

    public void activateLessonItem(List<Lesson> lessons, int lessonAlive) {
        this.lessonAlive = lessonAlive;

        // lessonAlive must be a valid index into lessons.
        Lesson bean = lessons.get(this.lessonAlive);
        String isCharge = bean.extra.isCharge;
        String isOrdered = bean.extra.isOrdered;
        // A lesson plays when it is free (isCharge "0") or already ordered (isOrdered "1"). For
        // example, isCharge "1" with isOrdered "0" shows the cover instead.
        if ("0".equals(isCharge) || "1".equals(isOrdered)) {
            //免费或已订购
            presenter.getVideoAddress(bean.extra.lessonId);
        } else {
            activity.updateVideoCover();
        }
    }

    public void activateItem(int position) {
        // Out-of-range positions and the course that is already playing are ignored, so repeated
        // clicks do not request the lessons again.
        if (position > -1 && position < datas.size() && position != courseAlive) {
            datas.get(position).showType = 1;
            //记录选中的课程
            presenter.setCurCourse(datas.get(position));

            //获取课程的课时列表
            presenter.getLessons(datas.get(position).contentId);
            // When no course was active before, nothing is notified. Otherwise the old course is
            // reset to showType 0 and both rows are rebound so the indicator moves.
            if (courseAlive > -1) {
                datas.get(courseAlive).showType = 0;
                notifyItemChanged(courseAlive);
                notifyItemChanged(position);
            }

            courseAlive = position;
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View view) {
        activateItem((int) view.getTag());
    }

    class CourseHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView title;
        private ImageView play;
        private ImageView playBg;

        CourseHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.jukebox_item_image);
            title = itemView.findViewById(R.id.jukebox_item_name);
            play = itemView.findViewById(R.id.jukebox_play);
            playBg = itemView.findViewById(R.id.jukebox_play_bg);
            // The click listener is set once per holder, and the row is identified at click time
            // through the tag.
            itemView.setOnClickListener(JukeboxAdapter.this);
        }
    }
}
