/*
 * Binds a list of ContentNavInfoBean lessons into rows for D-pad navigation, each showing a title,
 * a duration, a free marker and a playing indicator. setItem supplies the data and options and
 * must run before the RecyclerView queries the adapter, because getItemCount reads mBeans
 * directly. chapterSize chooses the row layout and the title widths, isxingbao chooses the row
 * background, and yidingou_flag decides whether free lessons are marked. Focus is stored on the
 * beans through setItemIsCheck, so a rebound row can restore its highlight and request focus
 * again. The listener receives clicks and focus changes, and up/down key presses are throttled
 * with a 280 ms window shared by all rows.
 */
package com.chinamobile.hestudy.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import com.chinamobile.hestudy.utils.StringTools;

import java.text.SimpleDateFormat;
import java.util.List;

public class GradeFlorilegiumAdat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TITLE_TYPE = 1;


    private LayoutInflater mLayoutInflater;
    private OnItemListener mListener;
    private List<ContentNavInfoBean> mBeans;
    /**
     * The most recently inflated row view. It is only used inside onCreateViewHolder.
     */
    private View mview;
    /**
     * Image view handed in through setItem. The adapter only changes its visibility.
     */
    private ImageView lesson_direction;

    private Context mContext;
    private boolean isxingbao;
    /**
     * Stays -1 until setItem is called. Any value above 0 selects the title-style layout and the
     * narrower title widths.
     */
    private int chapterSize = -1;
    private final SimpleDateFormat mConverter;

    /**
     * Time in milliseconds of the last accepted up/down key-down. It is shared by every row, so
     * the 280 ms window carries over when focus moves from one row to the next.
     */
    private long mLastKeyDownTime = 0;
    /**
     * "yes" hides the free marker on every row. "no" shows it on lessons whose isCharge is "0".
     * Any other value leaves it hidden.
     */
    private String yidingou_flag;

    public GradeFlorilegiumAdat(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mConverter = new SimpleDateFormat("mm′ss\"");
    }

    public void setOnItemListener(OnItemListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    /**
     * Stores references only and does not notify observers, so call it before the adapter is
     * attached or follow it with a notify call. The list is held rather than copied, so removeItem
     * changes the caller's list.
     */
    public void setItem(List<ContentNavInfoBean> bean, boolean isxing, String yidingou_flag,
                        ImageView lesson_direction, int chapterSize) {
        this.mBeans = bean;
        this.isxingbao = isxing;
        this.chapterSize = chapterSize;
        this.yidingou_flag = yidingou_flag;
        this.lesson_direction = lesson_direction;
    }

    /**
     * Redraws the range from the beans already held. Use it after changing bean flags such as the
     * playing state in place.
     */
    public void updataItem(int posStart, int itemCount) {
        notifyItemRangeChanged(posStart, itemCount);
    }

    /**
     * The new list must already contain itemCount new entries starting at posStart, because only
     * that range is announced as inserted.
     */
    public void insertedItem(int posStart, int itemCount, List<ContentNavInfoBean> bean) {
        this.mBeans = bean;
        notifyItemRangeInserted(posStart, itemCount);
    }

    public void removeItem(int index) {
        mBeans.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from each bean's title type.
        return mBeans.get(position).getTitleType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends on chapterSize rather than viewType, so every row created after
        // setItem uses the same layout.
        if (chapterSize > 0) {
            mview = mLayoutInflater.inflate(R.layout.item_detail_florlegium_title,
                    parent, false);
        } else {
            mview = mLayoutInflater.inflate(R.layout.item_detail_florilegium_new,
                    parent, false);
        }
        // Replaces the layout's own background for every row when isxingbao is set.
        if (isxingbao) {
            mview.setBackgroundResource(R.drawable.florilegin_xingbao_item_select);
        }
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(mview);
        return viewHolder;
    }

    public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {
        resetItemView(viewHolder);
        final ContentNavInfoBean bean = mBeans.get(position);
        viewHolder.florilegiumIntroTitle.setText(bean.getNavName());
        if ("yes".equals(yidingou_flag)) {
            viewHolder.florilegiumIntroFree.setVisibility(View.GONE);
        } else if ("no".equals(yidingou_flag)) {
            if ("0".equals(bean.getLessonInfo().getIsCharge())) {
                viewHolder.florilegiumIntroFree.setVisibility(View.VISIBLE);

            }
        }
        if (bean.isPlay()) {
            viewHolder.florilegiumIntroPlay.setVisibility(View.VISIBLE);
            viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources().getColor(com.chinamobile.hestudy.R.color.detail_yellow));
        } else {
            if (bean.isItemIsCheck()) {
                startTitleTextMarquee(viewHolder.florilegiumIntroTitle);
            } else {
                viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources().getColor(com.chinamobile.hestudy.R.color.detail_gray));
            }
            viewHolder.florilegiumIntroPlay.setVisibility(View.GONE);
        }
        if (bean.isItemIsCheck()) {
            viewHolder.itemView.requestFocus();
        }
        if (mListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getLayoutPosition();
                    mListener.onItemClick(viewHolder.itemView, position);
                    viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources()
                            .getColor(R.color.detail_yellow));
                }
            });

            viewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean eat = false;
                    //贪婪处理方案
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        eat = position == 0;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        eat = position == mBeans.size() - 1;
                    }
                    return eat;
                }
            });

            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    int position = viewHolder.getLayoutPosition();
                    mListener.onItemFocusChange(viewHolder.itemView, position, hasFocus);
                    if (hasFocus) {
                        bean.setItemIsCheck(true);
                        if (bean.isPlay()) {
                            viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources().getColor(com.chinamobile.hestudy.R.color.detail_yellow));
                            viewHolder.florilegiumIntroTitle.setSelected(true);
                        } else {
                            startTitleTextMarquee(viewHolder.florilegiumIntroTitle);
                        }
                        if (position == mBeans.size() - 1) {
                            lesson_direction.setVisibility(View.GONE);
                        }
                    } else {
                        bean.setItemIsCheck(false);
                        if (bean.isPlay()) {
                            viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources().getColor(com.chinamobile.hestudy.R.color.detail_yellow));
                            viewHolder.florilegiumIntroTitle.setSelected(false);
                        } else {
                            stopTitleTextMarquee(viewHolder.florilegiumIntroTitle);
                        }
                        if (mBeans.size() > 9) {
                            lesson_direction.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                final RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
                // Resetting first matters because holders are recycled. A row that earlier showed
                // a lesson with a duration or a free marker would otherwise keep them.
                resetItemView(viewHolder);
                final ContentNavInfoBean bean = mBeans.get(position);
                viewHolder.florilegiumIntroTitle.setText(bean.getNavName());
                // The duration is written only when mediaTime is non-empty. It is converted by
                // computationTime, which parses it as whole seconds.
                if (StringTools.isNotEmpty(bean.getLessonInfo().getMultimediaInfo().getMediaTime())) {
                    viewHolder.time.setText(computationTime(bean.getLessonInfo().getMultimediaInfo().getMediaTime()));
                }
                viewHolder.florilegiumIntroFree.setVisibility(View.GONE);
                if ("yes".equals(yidingou_flag)){
                    viewHolder.florilegiumIntroFree.setVisibility(View.GONE);
                }else if ("no".equals(yidingou_flag)){
                    if ("0".equals(bean.getLessonInfo().getIsCharge())){
                        viewHolder.florilegiumIntroFree.setVisibility(View.VISIBLE);

                    }
                }

                // The maximum title width depends on whether the free marker is visible and on
                // chapterSize. With the marker visible the title gets d276 or d335; hidden, it
                // gets d335 or d395. The first value in each pair applies when chapterSize is
                // above 0.
                if (viewHolder.florilegiumIntroFree.getVisibility() == View.GONE) {
                    if (chapterSize > 0) {
                        viewHolder.florilegiumIntroTitle.setMaxWidth((int) mContext.getResources().getDimension(R.dimen.d335));
                    } else {
                        viewHolder.florilegiumIntroTitle.setMaxWidth((int) mContext.getResources().getDimension(R.dimen.d395));
                    }

                } else {
                    if (chapterSize > 0) {
                        viewHolder.florilegiumIntroTitle.setMaxWidth((int) mContext.getResources().getDimension(R.dimen.d276));
                    } else {
                        viewHolder.florilegiumIntroTitle.setMaxWidth((int) mContext.getResources().getDimension(R.dimen.d335));
                    }

                }

                // A playing row starts the frame animation held in the indicator's background, so
                // that background must be an AnimationDrawable or the cast fails.
                if (bean.isPlay()) {
                    viewHolder.florilegiumIntroPlay.setVisibility(View.VISIBLE);
                    AnimationDrawable anim = (AnimationDrawable) viewHolder.florilegiumIntroPlay.getBackground();
                    anim.start();
                    viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources().getColor(com.chinamobile.hestudy.R.color.detail_yellow));
                } else {
                    // A non-playing row that is checked gets the white, selected style. Otherwise
                    // its title is gray.
                    if (bean.isItemIsCheck()) {
                        startTitleTextMarquee(viewHolder.florilegiumIntroTitle);
                    } else {
                        viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources().getColor(com.chinamobile.hestudy.R.color.detail_gray));
                    }
                    viewHolder.florilegiumIntroPlay.setVisibility(View.GONE);
                }


                // Brings focus back to the checked row after it is rebound, for example after
                // updataItem redraws it.
                if (bean.isItemIsCheck()) {
                    viewHolder.itemView.requestFocus();
                }
                // When no listener is set, no click, key or focus handlers are attached to this
                // row.
                if (mListener != null) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the click happens rather than taken from
                            // the bind argument, so it stays correct after inserts or removals
                            // shift rows without rebinding them.
                            int position = viewHolder.getLayoutPosition();
                            mListener.onItemClick(viewHolder.itemView, position);
                            viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources()
                                    .getColor(R.color.detail_yellow));
                        }
                    });

                    viewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            //处理遥控器快速连续按上下键造成的焦点跳动，280ms内的重复按键直接拦截
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                // Example: an UP down-event at 1000 ms is accepted and stored.
                                // Another UP at 1200 ms is consumed because 200 < 280. One at 1300
                                // ms is accepted again. Only down events update the stamp, so the
                                // key-up that follows an accepted press within 280 ms is also
                                // consumed. The first press is always accepted, since the stamp
                                // starts at 0.
                                long time = System.currentTimeMillis();
                                if ((time - mLastKeyDownTime) < 280) {
                                    return true;
                                } else {
                                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                        mLastKeyDownTime = time;
                                    }
                                    // Consuming UP on the first row keeps focus inside the list.
                                    if (viewHolder.getLayoutPosition() == 0) {
                                        return true;
                                    }
                                }
                            }
                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                long time = System.currentTimeMillis();
                                if ((time - mLastKeyDownTime) < 280) {
                                    return true;
                                } else {
                                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                        mLastKeyDownTime = time;
                                    }
                                    // Consuming DOWN on the last row keeps focus inside the list.
                                    if (viewHolder.getLayoutPosition() == mBeans.size() - 1) {

                                        return true;
                                    }
                                }
                            }
                            // Every other key, and any up/down press that passes the checks above,
                            // is left to the default handling.
                            return false;
                        }
                    });

                    viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            int position = viewHolder.getLayoutPosition();
                            mListener.onItemFocusChange(viewHolder.itemView, position, hasFocus);
                            if (hasFocus) {
                                // The checked flag stays on the bean, so the bind code can restore
                                // the highlight and focus after this holder is recycled.
                                bean.setItemIsCheck(true);
                                if (bean.isPlay()) {
                                    viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources().getColor(com.chinamobile.hestudy.R.color.detail_yellow));
                                    viewHolder.florilegiumIntroTitle.setSelected(true);
                                } else {
                                    startTitleTextMarquee(viewHolder.florilegiumIntroTitle);
                                }

                                // The duration label is styled and selected together with the
                                // title, whether or not the lesson is playing.
                                startTitleTextMarquee(viewHolder.time);
                            } else {
                                bean.setItemIsCheck(false);
                                if (bean.isPlay()) {
                                    viewHolder.florilegiumIntroTitle.setTextColor(mContext.getResources().getColor(com.chinamobile.hestudy.R.color.detail_yellow));
                                    viewHolder.florilegiumIntroTitle.setSelected(false);
                                } else {
                                    stopTitleTextMarquee(viewHolder.florilegiumIntroTitle);
                                }

                                // The duration label returns to gray and unselected together with
                                // the title.
                                stopTitleTextMarquee(viewHolder.time);
                            }
                        }
                    });

                }
                break;
        }
    }

    /**
     * Also clears the time label, which is only written when mediaTime is non-empty.
     */
    private void resetItemView(RecyclerViewHolder viewHolder) {
        viewHolder.florilegiumIntroTitle.setText("");
        viewHolder.time.setText("");
        viewHolder.florilegiumIntroFree.setVisibility(View.GONE);
        viewHolder.florilegiumIntroPlay.setVisibility(View.GONE);
    }

    /**
     * Besides the white colour, setSelected(true) lets a TextView scroll its text when its layout
     * uses marquee ellipsizing. The view does not need to have focus itself.
     */
    private void startTitleTextMarquee(TextView textView) {
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
        textView.setSelected(true);
    }

    /**
     * Undoes startTitleTextMarquee, turning the text gray and stopping any marquee scroll.
     */
    private void stopTitleTextMarquee(TextView textView) {
        textView.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
        textView.setSelected(false);
    }

    private void zoomIn(View v) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    private void zoomOut(View v) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1.1f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1.1f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    /**
     * Turns a whole number of seconds into minutes′seconds″ with no zero padding. For example,
     * "125" becomes 2′5″ (125/60 = 2, 125%60 = 5), and "45" becomes 45″. A non-numeric string
     * throws NumberFormatException.
     */
    private String computationTime(String mediaTime) {

        int time = Integer.parseInt(mediaTime);
        String minuteStr;
        if (time / 60 >= 1) {
            minuteStr = time / 60 + "′" + time % 60 + "\"";
        } else {
            minuteStr = time + "\"";
        }
        return minuteStr;
    }

    /**
     * Positions passed to both callbacks are the holder's layout position at the moment of the
     * event.
     */
    public interface OnItemListener {
        void onItemClick(View view, int position);

        void onItemFocusChange(View view, int position, boolean hasFocus);
    }

    /**
     * Holds the title, free marker, playing indicator and duration views of one row. Each bind
     * resets and refills them.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView florilegiumIntroTitle;
        private TextView florilegiumIntroFree;
        private ImageView florilegiumIntroPlay;
        private TextView time;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            florilegiumIntroTitle = itemView.findViewById(R.id.florilegium_intro_title);
            florilegiumIntroFree = itemView.findViewById(R.id.florilegium_intro_free);
            florilegiumIntroPlay = itemView.findViewById(R.id.florilegium_intro_play);
            time = itemView.findViewById(R.id.lesson_time);
        }
    }
}
