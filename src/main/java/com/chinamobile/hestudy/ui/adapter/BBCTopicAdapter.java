/*
 * Binds a list of courses to focusable image cards and keeps one "active" course index in alive.
 * The first bind activates item 0, and clicking a card activates that card. Each activation asks
 * the presenter for that course's lessons and hands the course to the activity's detail view.
 * Focus only changes how a card looks: it shows the study count and selects the description.
 * Activation is kept apart from focus.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.presenter.BBCTopicPresenter;
import com.chinamobile.hestudy.ui.activity.BBCTopicActivity;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.utils.Utils;

import java.util.List;

public class BBCTopicAdapter extends RecyclerView.Adapter<BBCTopicAdapter.BBCTopicHolder> implements View.OnFocusChangeListener, View.OnClickListener {

    private List<Course> mDatas;
    private BBCTopicPresenter presenter;
    private BBCTopicActivity activity;
    /**
     * Index of the active course in mDatas; -1 means nothing has been activated yet.
     */
    private int alive = -1;

    public BBCTopicAdapter(List<Course> mDatas, BBCTopicPresenter presenter, BBCTopicActivity activity) {
        this.mDatas = mDatas;
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public BBCTopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BBCTopicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bbc, parent, false));
    }

    @Override
    public void onBindViewHolder(BBCTopicHolder holder, int position) {
        Course bean = mDatas.get(position);
        // The tag lets the shared focus and click listeners get this holder back from the image
        // view.
        holder.imageView.setTag(holder);
        holder.imageView.setImageUrl(Utils.realURL(bean.middleLogo));
        holder.desc.setText(bean.contentName);
        holder.num.setText(bean.extra.studyCount + "人学习");
        holder.imageView.setOnFocusChangeListener(this);
        holder.imageView.setOnClickListener(this);
        // Only a bind before any activation reaches here, so item 0 becomes active as soon as data
        // is first shown.
        if (alive == -1) {
            activateItem(0);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Relies on the tag set in onBindViewHolder; number text is shown only while the card
        // holds focus.
        BBCTopicHolder holder = (BBCTopicHolder) v.getTag();
        holder.desc.setSelected(hasFocus);
        holder.num.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        BBCTopicHolder holder = (BBCTopicHolder) v.getTag();
        activateItem(holder.getLayoutPosition());
    }

    public void activateItem(int index) {
        // The old and new positions are both rebound so their views reflect the switch; the very
        // first activation requests no rebind.
        if (-1 != alive) {
            notifyItemChanged(alive);
            notifyItemChanged(index);
        }
        alive = index;
        // Runs on every activation, including re-clicking the already active item, so lessons are
        // requested again each time.
        presenter.getLessons(mDatas.get(alive).contentId);
        activity.updateDetailView(mDatas.get(alive));
    }

    public int getAlive() {
        return alive;
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }


    public class BBCTopicHolder extends RecyclerView.ViewHolder {

        private ImageCardView imageView;
        private TextView num;
        private TextView desc;

        BBCTopicHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            num = itemView.findViewById(R.id.bbc_member_num);
            desc = itemView.findViewById(R.id.bbc_lesson_desc);
        }
    }
}
