/*
 * Binds course entries to focusable cards that show a cover image and a title for D-pad
 * navigation. The list comes from setItem, which must run before the adapter is queried, because
 * getItemCount reads the list without a null check. insertedItem, removeItem and updataItem change
 * or refresh the list and send the matching RecyclerView notifications. When a listener is set
 * before binding, each card's focus view reports focus changes and shows or hides its title
 * layout. It also turns centre or enter presses into item clicks that carry the content id, and it
 * stops up and down presses at the top and bottom rows.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.ui.StudentCardView;

import java.util.List;

public class RecommendAdaptNew extends RecyclerView.Adapter<RecommendAdaptNew.RecyclerViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Held by reference; removeItem removes entries from this same list object.
     */
    private List<ContentInfoBean> mBeans;
    private boolean isxingbao;
    private String datadotting = "";

    public RecommendAdaptNew(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemListener(OnItemListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    /**
     * Replaces the data and flags without notifying the adapter, so the caller must trigger any
     * refresh.
     */
    public void setItem(List<ContentInfoBean> bean, boolean isxingbao, String datadotting) {
        this.mBeans = bean;
        this.isxingbao = isxingbao;
        this.datadotting = datadotting;
    }

    /**
     * Only forwards to notifyItemRangeChanged; the list must already hold the updated entries.
     */
    public void updataItem(int posStart, int itemCount) {
        notifyItemRangeChanged(posStart, itemCount);
    }

    /**
     * The new list must already contain itemCount entries starting at posStart, since only that
     * range is announced; growing from 8 to 12 entries calls this with 8 and 4.
     */
    public void insertedItem(int posStart, int itemCount, List<ContentInfoBean> bean) {
        this.mBeans = bean;
        notifyItemRangeInserted(posStart, itemCount);
    }

    /**
     * Removes from the shared list and announces a single removal, so later rows shift up by one
     * without a full rebind.
     */
    public void removeItem(int index) {
        mBeans.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {
        // The cover is loaded from a fixed base address followed by the bean's middle logo path,
        // with a placeholder shown until it arrives.
        final ContentInfoBean bean = mBeans.get(position);
        //加载课程图片
        Glide.with(mContext).load("http://m.study.example/client" + bean.getMiddleLogo())
                .apply(RequestOptions.placeholderOf(R.drawable.default7))

                .into(viewHolder.mImg_class);
        viewHolder.mTv_class_name_top.setText(bean.getContentName());
        // Focus, key and click handling are attached to the focus view, not itemView, and only
        // when a listener was set before this bind.
        if (mListener != null) {
            viewHolder.mFocus_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                }
            });
            viewHolder.mFocus_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    final int position = viewHolder.getLayoutPosition();
                    // The position is read when the event fires and is reported together with the
                    // focus flag. The title layout is shown and the title selected while this view
                    // holds focus, and both are reverted when it loses focus.
                    mListener.onItemFocusChange(viewHolder.itemView, position, b);
                    if (view.isFocused()) {
                        viewHolder.mLayout.setVisibility(View.VISIBLE);
                        viewHolder.mTv_class_name_top.setSelected(true);
                    } else {
                        viewHolder.mLayout.setVisibility(View.INVISIBLE);
                        viewHolder.mTv_class_name_top.setSelected(false);
                    }

                }
            });

            viewHolder.mFocus_view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    boolean mKeyUpDown = false;
                    // Centre and enter are consumed on both press and release, but onItemClick
                    // fires only on the press, so one key stroke gives one click.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            final int position = viewHolder.getLayoutPosition();
                            mListener.onItemClick(viewHolder.itemView, position, bean.getContentId());
                        }
                        mKeyUpDown = true;
                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP && position == 0) || (keyCode == KeyEvent.KEYCODE_DPAD_UP && position == 1)
                            || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position == 6) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position == 7)) {
                        // These checks use the position captured at bind time, not the layout
                        // position. With 8 cards, a down press on card 6 is consumed and focus
                        // stays there; keys not matched here return false.
                        mKeyUpDown = true;
                    }
                    //首行不再上移、末行不再下移，确认键消费事件
                    return mKeyUpDown;
                }
            });
        }
    }

    private OnItemListener mListener;

    public interface OnItemListener {
        void onItemClick(View itemView, int pos, String contentId);

        void onItemFocusChange(View itemView, int pos, boolean isFocus);
    }

    /**
     * Sets the title white and selected; stopTitleTextMarquee sets the grey detail colour and
     * clears the selection.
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
     * Builds a new 150 ms linear AnimatorSet that scales both axes together from 1.0 to 1.1;
     * zoomOut runs the same animation from 1.1 back to 1.0.
     */
    private void zoomIn(View v) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(150);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animatorX, animatorY);
        set.start();
    }

    private void zoomOut(View v) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1.1f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1.1f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(150);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animatorX, animatorY);
        set.start();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every card uses this one layout; viewType is ignored.
        View view = mLayoutInflater.inflate(R.layout.item_detail_recom_horiz_new, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    /**
     * Finds the card's views once; mFocus_view receives the listeners, while the callbacks still
     * get itemView.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private final StudentCardView mFocus_view;
        private final ImageView mImg_class;
        private final LinearLayout mLayout;
        private final TextView mTv_class_name_top;


        public RecyclerViewHolder(View itemView) {
            super(itemView);
            mFocus_view = (StudentCardView) itemView.findViewById(R.id.focus_view);
            mImg_class = (ImageView) itemView.findViewById(R.id.zoom_img_stu);
            mLayout = (LinearLayout) itemView.findViewById(R.id.tv_layout_stu);
            mTv_class_name_top = (TextView) itemView.findViewById(R.id.tv_top_stu);

        }
    }
}
