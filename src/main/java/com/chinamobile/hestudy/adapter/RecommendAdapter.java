/*
 * Shows recommended content as tiles in a RecyclerView, each with an image, a title, a study count
 * and a VIP flag, and opens DetailActivity when a tile is clicked. The caller supplies the list
 * with setItem and then keeps that same list in step through the update, insert and remove
 * methods. When a tile gains focus, the focus listener scales it up to 1.10, starts the title
 * marquee, shows the study count and passes 22 to ImageLightUtil. When it loses focus, each of
 * these is reversed. Clicks, focus changes and keys are wired up only if an OnItemListener was set
 * before binding.
 */
package com.chinamobile.hestudy.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.DetailActivity;
import com.chinamobile.hestudy.app.MainApplication;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.utils.ImageLightUtil;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecyclerViewHolder> {

    private Context mContext;
    private OnItemListener mListener;
    private List<ContentInfoBean> mBeans;
    private LayoutInflater mLayoutInflater;
    private boolean isxingbao;//表示是不是星豹视频
    /**
     * Starts empty. While it is empty, the click handler adds no "datadotting" extra to the detail
     * Intent.
     */
    private String datadotting = "";

    public RecommendAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemListener(OnItemListener listener) {
        mListener = listener;
    }

    public interface OnItemListener {
        void onItemClick(View view, int position);

        void onItemFocusChange(View view, int position, boolean isFocus);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemLogo;
        private TextView itemStudyCount;
        private TextView itemTitle;
        private LinearLayout studyCountLl;
        private RelativeLayout scaleZone;
        private ImageView vipFlag;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            itemLogo = (ImageView) itemView.findViewById(R.id.item_logo);
            vipFlag = (ImageView) itemView.findViewById(R.id.vip_flag);
            itemStudyCount = (TextView) itemView.findViewById(R.id.item_study_count);
            studyCountLl = (LinearLayout) itemView.findViewById(R.id.study_count_ll);
            scaleZone = (RelativeLayout) itemView.findViewById(R.id.scale_zone);
            itemTitle = (TextView) itemView.findViewById(R.id.item_title);
        }
    }

    @Override
    public int getItemCount() {
        // Reads mBeans directly, so setItem or insertedItem must run before the RecyclerView first
        // asks for its count.
        return mBeans.size();
    }

    /**
     * Replaces the list and both flags but does not notify the RecyclerView, so the caller must
     * trigger a refresh itself.
     */
    public void setItem(List<ContentInfoBean> bean, boolean isxingbao, String datadotting) {
        mBeans = bean;
        this.isxingbao = isxingbao;
        this.datadotting = datadotting;
    }

    /**
     * Only notifies. The backing list must already hold the changed items for the range that
     * starts at posStart and spans itemCount entries.
     */
    public void updataItem(int posStart, int itemCount) {

        notifyItemRangeChanged(posStart, itemCount);
    }

    /**
     * The new list must already contain the itemCount added items starting at posStart, or the
     * RecyclerView's positions will not match mBeans.
     */
    public void insertedItem(int posStart, int itemCount, List<ContentInfoBean> bean) {
        mBeans = bean;
        notifyItemRangeInserted(posStart, itemCount);
    }

    /**
     * Removes from the shared list before notifying. An index outside 0..size-1 makes List.remove
     * throw before any notification is sent.
     */
    public void removeItem(int index) {
        mBeans.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {
        // Holders are recycled, so text, visibility and backgrounds left by an earlier item are
        // cleared before this item is bound.
        resetItemView(viewHolder);
        final ContentInfoBean bean = mBeans.get(position);

        final String middleLogo = bean.getMiddleLogo();

        // The image path is appended to a fixed base address. It is drawn with 6-unit rounded
        // corners and zero margin on all four corners.
        Glide.with(MainApplication.getMainApplication())
                .load("http://media.example/client" + middleLogo).apply(RequestOptions.placeholderOf(0))
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 6, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(viewHolder.itemLogo);

        viewHolder.itemStudyCount.setText(bean.getContentExtInfo().getStudyCount());
        viewHolder.itemTitle.setText(bean.getContentName());

        // Only a charge flag of exactly "1" hides the VIP flag. Any other value, including null,
        // shows it.
        if ("1".equals(bean.getChargeFlag())) {
            viewHolder.vipFlag.setVisibility(View.GONE);
        } else {
            viewHolder.vipFlag.setVisibility(View.VISIBLE);
        }

        // Holders bound while no listener is set get no click, focus or key handling from this
        // adapter.
        if (mListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the layout at click time, not the captured bind
                    // position, so the listener gets the tile's current index.
                    int pos = viewHolder.getLayoutPosition();
                    mListener.onItemClick(viewHolder.itemView, pos);

                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("content_id", bean.getContentId());
                    intent.putExtra("isxinbao", isxingbao);
                    // For example, a datadotting of "home" sends "home-detail" to DetailActivity.
                    if (!"".equals(datadotting)) {
                        intent.putExtra("datadotting", datadotting + "-" + "detail");
                    }
                    mContext.startActivity(intent);
                }
            });

            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    int pos = viewHolder.getLayoutPosition();
                    mListener.onItemFocusChange(viewHolder.itemView, pos, hasFocus);
                    // The gain and loss branches are mirror images: 1.10 versus 1.0 scale, marquee
                    // on versus off, main_item background versus none, count shown versus hidden,
                    // and 22 versus -22 for the image light.
                    if (hasFocus) {
                        zoomIn(viewHolder.scaleZone);
                        startTitleTextMarquee(viewHolder.itemTitle);
                        viewHolder.scaleZone.setBackgroundResource(R.drawable.main_item);
                        viewHolder.studyCountLl.setVisibility(View.VISIBLE);

                        ImageLightUtil.changeLight(viewHolder.itemLogo, 22);

                        if ("1".equals(bean.getChargeFlag())) {
                            ImageLightUtil.changeLight(viewHolder.vipFlag, 22);
                        }

                    } else {
                        zoomOut(viewHolder.scaleZone);
                        stopTitleTextMarquee(viewHolder.itemTitle);
                        viewHolder.scaleZone.setBackgroundResource(0);
                        viewHolder.studyCountLl.setVisibility(View.GONE);

                        ImageLightUtil.changeLight(viewHolder.itemLogo, -22);

                        if ("1".equals(bean.getChargeFlag())) {
                            ImageLightUtil.changeLight(viewHolder.vipFlag, -22);
                        }
                    }
                }
            });

            viewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning true consumes DPAD_LEFT, so the key does nothing on even positions
                    // (0, 2, 4…). On odd positions it falls through to normal focus search. This
                    // uses the position captured at bind time.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position % 2 == 0) {
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void resetItemView(RecyclerViewHolder viewHolder) {
        // item logo image
        viewHolder.itemLogo.setBackgroundResource(0);

        // scale zone setting
        viewHolder.scaleZone.setBackgroundResource(0);

        // vip flag image
        viewHolder.vipFlag.setVisibility(View.GONE);

        // item study count
        viewHolder.itemStudyCount.setText("");
        // The study count row stays hidden until the tile gains focus.
        viewHolder.studyCountLl.setVisibility(View.GONE);

        // item title text
        viewHolder.itemTitle.setText("");
    }

    /**
     * 标题字幕滚动
     */
    private void startTitleTextMarquee(TextView tv) {
        tv.setTextColor(mContext.getResources().getColor(R.color.white));
        // Selecting the TextView is what lets a marquee-ellipsized TextView scroll. Deselecting it
        // in stopTitleTextMarquee stops the scroll.
        tv.setSelected(true);
    }

    /**
     * 停止标题字幕滚动
     */
    private void stopTitleTextMarquee(TextView tv) {
        tv.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
        tv.setSelected(false);
    }

    /**
     * 放大动画
     */
    private void zoomIn(View v) {
        // Always animates from 1.0, whatever the current scale. Both axes grow together over 150
        // ms at a constant rate.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.10f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.10f);
        AnimatorSet as = new AnimatorSet();
        as.setDuration(150);
        as.setInterpolator(new LinearInterpolator());
        as.playTogether(oa1, oa2);
        as.start();
    }

    /**
     * 缩小动画
     */
    private void zoomOut(View v) {
        // Always animates back from 1.10 to 1.0 on both axes, matching zoomIn.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(v, "scaleX", 1.10f, 1f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(v, "scaleY", 1.10f, 1f);
        AnimatorSet as = new AnimatorSet();
        as.setDuration(150);
        as.setInterpolator(new LinearInterpolator());
        as.playTogether(oa1, oa2);
        as.start();
    }

    @Override
    public RecommendAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the view to the RecyclerView.
        View view = mLayoutInflater.inflate(R.layout.item_detail_recommend, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

}
