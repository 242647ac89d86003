/*
 * Backs a RecyclerView list of lessons in a course catalog, binding each ContentNavInfoBean to one
 * row layout. Each row shows the lesson name, its length formatted as minutes and seconds, a free
 * badge and a playing icon. The host sets the data with setItem and reports later changes through
 * updataItem, insertedItem and removeItem, which forward to RecyclerView's notify methods. Focus
 * state lives on the beans: the focus listener writes itemIsCheck, and binding reads it back to
 * restore text colours and request focus. Clicks and focus changes go to an optional
 * OnItemListener.
 */
package com.chinamobile.hestudy.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentNavInfoBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 精品课详情展示课程内容 - 目录
 */
public class FlorilegiumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Title rows have no case body of their own in onBindViewHolder and are bound exactly like
     * type 0 rows, and onCreateViewHolder inflates one layout for all types.
     */
    public static final int TITLE_TYPE = 1;

    private List<ContentNavInfoBean> mBeans;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * The row view inflated most recently; setItem can restyle only this one view, while rows
     * inflated after isxingbao is set get the background in onCreateViewHolder.
     */
    private View mview;

    private final SimpleDateFormat mConverter;

    //是否使用星宝条目背景
    private boolean isxingbao;
    private OnItemListener mListener;
    /**
     * "yes" hides every free badge, "no" shows it for lessons whose isCharge is "0", and any other
     * value, including null, leaves the badges hidden.
     */
    private String yidingou_flag;

    public FlorilegiumAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mConverter = new SimpleDateFormat("mm′ss\"");
    }

    public void setOnItemListener(OnItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // mBeans stays null until setItem or insertedItem runs, so one of them must be called
        // before RecyclerView asks for the count.
        return mBeans.size();
    }

    /**
     * Replaces the list reference without notifying; the caller must trigger a refresh, for
     * example by setting the adapter afterwards or calling a notify method.
     */
    public void setItem(List<ContentNavInfoBean> bean, boolean isxingbao, String yidingou_flag) {
        this.mBeans = bean;
        this.isxingbao = isxingbao;
        this.yidingou_flag = yidingou_flag;
        if (isxingbao && mview != null) {
            mview.setBackgroundResource(R.drawable.florilegin_xingbao_item_select);
        }
    }

    public void updataItem(int posStart, int itemCount) {
        notifyItemRangeChanged(posStart, itemCount);
    }

    /**
     * Takes the new full list, not only the added items, then announces itemCount new rows from
     * posStart, so the list must already hold them at those positions.
     */
    public void insertedItem(int posStart, int itemCount, List<ContentNavInfoBean> bean) {
        this.mBeans = bean;
        notifyItemRangeInserted(posStart, itemCount);
    }

    /**
     * Removes from the shared list itself, so the caller's list shrinks too; an out-of-range index
     * throws before the removal is announced.
     */
    public void removeItem(int index) {
        mBeans.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // TITLE_TYPE falls straight into case 0; any type other than 0 or 1 binds nothing.
        switch (getItemViewType(position)) {
            case TITLE_TYPE:

            case 0:
                final RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
                // Clears text and icons first, because a recycled holder still carries the
                // previous row's content.
                resetItemView(viewHolder);
                final ContentNavInfoBean bean = mBeans.get(position);
                viewHolder.florilegiumIntroTitle.setText(bean.getNavName());
                // computationTime parses the media time as whole seconds and throws
                // NumberFormatException if the string is not a whole number.
                viewHolder.florilegiumIntroTime.setText(computationTime(bean.getLessonInfo().getMultimediaInfo().getMediaTime()));
                viewHolder.florilegiumIntroFree.setVisibility(View.GONE);
                if ("yes".equals(yidingou_flag)) {
                    viewHolder.florilegiumIntroFree.setVisibility(View.GONE);
                } else if ("no".equals(yidingou_flag)) {
                    if ("0".equals(bean.getLessonInfo().getIsCharge())) {
                        viewHolder.florilegiumIntroFree.setVisibility(View.VISIBLE);
                    }
                }

                // The title may use the d400 width when no badge shows and only the narrower d337
                // when the badge is visible, leaving room for it.
                if (viewHolder.florilegiumIntroFree.getVisibility() == View.GONE) {
                    viewHolder.florilegiumIntroTitle.setMaxWidth((int) mContext.getResources().getDimension(R.dimen.d400));
                } else {
                    viewHolder.florilegiumIntroTitle.setMaxWidth((int) mContext.getResources().getDimension(R.dimen.d337));
                }
                // A playing lesson keeps a yellow title and shows the play icon. Other lessons get
                // white, selected text when checked and grey text otherwise.
                if (bean.isPlay()) {
                    viewHolder.florilegiumIntroPlay.setVisibility(View.VISIBLE);
                    viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources().getColor(R.color.detail_yellow));
                } else {
                    if (bean.isItemIsCheck()) {
                        startTitleTextMarquee(viewHolder.florilegiumIntroTitle);
                        startTitleTextMarquee(viewHolder.florilegiumIntroTime);
                    } else {
                        stopTitleTextMarquee(viewHolder.florilegiumIntroTitle);
                        stopTitleTextMarquee(viewHolder.florilegiumIntroTime);
                    }
                    viewHolder.florilegiumIntroPlay.setVisibility(View.GONE);
                }
                // Gives focus back to the row whose bean is marked checked, so after a rebind
                // focus returns to the same lesson.
                if (bean.isItemIsCheck()) {
                    viewHolder.itemView.requestFocus();
                }

                // Handlers are attached only if a listener was set before this bind; a row bound
                // earlier gets them only when it is bound again.
                if (mListener != null) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = viewHolder.getLayoutPosition();
                            mListener.onItemClick(viewHolder.itemView, position);
                            viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources().getColor(R.color.detail_yellow));
                        }
                    });
                    viewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Right is consumed for both key-down and key-up, so focus never
                            // leaves a row to the right; other keys return false and go on to
                            // default handling.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                return true;
                            }
                            return false;
                        }
                    });
                    viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            int position = viewHolder.getLayoutPosition();
                            mListener.onItemFocusChange(viewHolder.itemView, position, hasFocus);
                            if (hasFocus) {
                                // The focus state is stored on the bean, so a later bind of this
                                // position restores the text style and focus.
                                bean.setItemIsCheck(true);
                                if (bean.isPlay()) {
                                    viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources().getColor(R.color.detail_yellow));
                                    // For a playing lesson only the selection of the title is
                                    // toggled, keeping it yellow, because startTitleTextMarquee
                                    // would turn it white.
                                    viewHolder.florilegiumIntroTitle.setSelected(true);
                                    startTitleTextMarquee(viewHolder.florilegiumIntroTime);
                                } else {
                                    startTitleTextMarquee(viewHolder.florilegiumIntroTitle);
                                    startTitleTextMarquee(viewHolder.florilegiumIntroTime);
                                }
                            } else {
                                bean.setItemIsCheck(false);
                                if (bean.isPlay()) {
                                    viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources().getColor(R.color.detail_yellow));
                                    viewHolder.florilegiumIntroTitle.setSelected(false);
                                    stopTitleTextMarquee(viewHolder.florilegiumIntroTime);
                                } else {
                                    stopTitleTextMarquee(viewHolder.florilegiumIntroTitle);
                                    stopTitleTextMarquee(viewHolder.florilegiumIntroTime);
                                }
                            }
                        }
                    });
                }

                break;
        }
    }

    private void resetItemView(RecyclerViewHolder viewHolder) {
        viewHolder.florilegiumIntroTitle.setText("");
        viewHolder.florilegiumIntroTime.setText("");
        viewHolder.florilegiumIntroFree.setVisibility(View.GONE);
        viewHolder.florilegiumIntroPlay.setVisibility(View.GONE);
    }

    /**
     * Marks the text selected and white; stopTitleTextMarquee undoes both and turns the text grey.
     */
    private void startTitleTextMarquee(TextView textView) {
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
        textView.setSelected(true);
    }

    private void stopTitleTextMarquee(TextView textView) {
        textView.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
        textView.setSelected(false);
    }

    /**
     * Scales the view from 100% to 110% on both axes together over 150 ms at a constant rate;
     * zoomOut plays the same animation in reverse.
     */
    private void zoomIn(View v) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.1f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.1f);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setDuration(150);
        animSetXY.setInterpolator(new LinearInterpolator());
        animSetXY.playTogether(animX, animY);
        animSetXY.start();
    }

    private void zoomOut(View v) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(v, "scaleX", 1.1f, 1.0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(v, "scaleY", 1.1f, 1.0f);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setDuration(150);
        animSetXY.setInterpolator(new LinearInterpolator());
        animSetXY.playTogether(animX, animY);
        animSetXY.start();
    }

    /**
     * Formats a length in seconds. At 60 or more it becomes minutes and seconds with no zero
     * padding, e.g. "125" gives 2′5". Below 60 it shows seconds only, e.g. "45" gives 45". A
     * non-numeric string throws NumberFormatException.
     */
    private String computationTime(String mediaTime) {
        String time = "";
        if (Integer.parseInt(mediaTime) / 60 >= 1) {
            int miao = Integer.parseInt(mediaTime);
            int min = miao / 60;
            int ss = miao % 60;
            time = min + "′" + ss + "\"";
        } else {
            time = Integer.parseInt(mediaTime) + "\"";
        }
        return time;
    }

    @Override
    public int getItemViewType(int position) {
        return mBeans.get(position).getTitleType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout is inflated for every view type, and each new view is kept in mview so
        // setItem can reach it.
        mview = mLayoutInflater.inflate(R.layout.item_detail_florilegium, parent, false);
        if (isxingbao) {
            mview.setBackgroundResource(R.drawable.florilegin_xingbao_item_select);
        }
        return new RecyclerViewHolder(mview);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView florilegiumIntroTitle;
        private TextView florilegiumIntroTime;
        private ImageView florilegiumIntroFree, florilegiumIntroPlay;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            florilegiumIntroTitle = (TextView) itemView.findViewById(R.id.florilegium_intro_title);
            florilegiumIntroTime = (TextView) itemView.findViewById(R.id.florilegium_intro_time);
            florilegiumIntroFree = (ImageView) itemView.findViewById(R.id.florilegium_intro_free);
            florilegiumIntroPlay = (ImageView) itemView.findViewById(R.id.florilegium_intro_play);
        }
    }

    /**
     * Each position is the holder's layout position read when the event fires.
     */
    public interface OnItemListener {
        void onItemClick(View view, int position);

        void onItemFocusChange(View view, int position, boolean hasFocus);
    }
}
