/*
 * Shows a list of catalog entries as rows inflated from item_template3_index, each displaying its
 * catalog name and changing its look when it gains or loses focus. Callers hand in the list with
 * setItems and then notify, and they set the listener before rows bind. onBindViewHolder only
 * attaches a focus handler while mlistener is non-null. When a row gains focus, the handler
 * reports the row's adapter position and gives it the t3_item_b background, white selected text
 * and a selected logo. When the row loses focus, these are reverted.
 */
package com.chinamobile.hestudy.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.utils.LogUtil;

import java.util.List;

/**
 * Adapter for catalog entries; only focus changes are reported, and nothing is done on click.
 */
public class T3IndexAdapter extends RecyclerView.Adapter<T3IndexAdapter.ViewHolder> {

    /**
     * Kept so that focus handlers can resolve color resources when a focus event arrives.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's own list is stored by reference, so removeItem also removes the entry from the
     * caller's list.
     */
    private List<CatalogInfoBean.CatalogInfo> mbean;

    public interface OnRecycleItemListener {
        void onItemClick(View view, int position, String contentId);

        void onItemFocusChange(View view, int position);
    }

    /**
     * Looks up the three row views once per inflated layout, so later binds reuse them instead of
     * searching the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout scale_zone;
        private ImageView item_logo;
        private TextView item_intro;

        public ViewHolder(View itemView) {
            super(itemView);
            scale_zone = (RelativeLayout) itemView.findViewById(R.id.scale_zone);
            item_logo = (ImageView) itemView.findViewById(R.id.ivBroder);
            item_intro = (TextView) itemView.findViewById(R.id.brand_item_intro);
        }
    }

    public T3IndexAdapter(Context context) {

        this.context = context;
        // Created once from the constructor's context and reused for every row inflated.
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public T3IndexAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the root's layout params, and
        // RecyclerView attaches the view itself.
        View view = layoutInflater.inflate(R.layout.item_template3_index, parent, false);
        T3IndexAdapter.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter can be attached before setItems.
        if (mbean == null) {
            return 0;
        } else {
            // Logs the size every time the count is read, and RecyclerView reads it often.
            LogUtil.e("jsx=temp3=index", "c" + (mbean.size()));
            return mbean.size();
        }
    }


    /**
     * Keeps the caller's list and does not notify; the caller must call a notify method.
     */
    public void setItems(List<CatalogInfoBean.CatalogInfo> data) {
        mbean = data;
    }

    public void setFirstfocus(View view, int position) {
    }

    // 监听事件
    private OnRecycleItemListener mlistener;

    /**
     * Call this before rows bind: a holder bound while this is null gets no focus handler until it
     * is bound again.
     */
    public void setOnItemListener(OnRecycleItemListener listener) {
        this.mlistener = listener;
    }

    /**
     * 移除item data
     *
     * @param index
     */
    public void removeItem(int index) {
        // The list must be set and mutable and index in range, or this throws before anything is
        // notified.
        mbean.remove(index);
        // Only the removal is notified, so later rows shift without being rebound. For example,
        // removing index 2 of 5 moves old rows 3 and 4 to positions 2 and 3 while keeping their
        // bind-time positions. This is why the focus handler asks the holder for its position.
        notifyItemRemoved(index);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        resetItemView(holder);

        // Binding only happens while getItemCount is above zero, so mbean is set by the time this
        // line runs.
        final CatalogInfoBean.CatalogInfo bean = mbean.get(position);


        // Concatenation with "" shows a null name as the text "null" instead of throwing.
        holder.item_intro.setText("" + bean.getCatalogName());

        // 焦点监听
        if (mlistener != null) {
            // Each bind replaces the holder's previous focus listener, so a holder never carries
            // more than one.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Reports the holder's current adapter position, not the one captured at
                        // bind time.
                        mlistener.onItemFocusChange(v, holder.getAdapterPosition());
                        // The else branch restores each of the three views changed here, so focus
                        // and blur stay symmetric.
                        holder.scale_zone.setBackgroundResource(R.drawable.t3_item_b);

                        holder.item_intro.setSelected(true);
                        holder.item_intro.setTextColor(context.getResources().getColor(R.color.white));
                        holder.item_logo.setSelected(true);
                    } else {
                        // Resource 0 removes the focused background.
                        holder.scale_zone.setBackgroundResource(0);
                        holder.item_intro.setSelected(false);
                        holder.item_intro.setTextColor(context.getResources().getColor(R.color.t3_index_text));
                        holder.item_logo.setSelected(false);

                    }
                }
            });
        }
    }

    // 放大
    private void zoomIn(View view) {
        // Scales both axes from 1.0 to 1.2 together over 500 ms at a linear rate, always starting
        // from 1.0 whatever the view's current scale.
        ObjectAnimator ob1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f);
        ObjectAnimator ob2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(ob1, ob2);
        set.start();
    }

    // 回弹至初始大小
    private void zoomOut(View view) {
        // Runs from 1.2 back to 1.0 over 500 ms, so a view at any other scale first jumps to 1.2.
        ObjectAnimator ob1 = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f);
        ObjectAnimator ob2 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(ob1, ob2);
        set.start();
    }

    // 放大
    private void zoomIn2(View v) {
        // Uses the same pattern with a smaller range, 1.0 to 1.05, and a shorter 150 ms duration.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
                "scaleX", 1.0f, 1.05f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v,
                "scaleY", 1.0f, 1.05f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    // 回弹至初始大小
    private void zoomOut2(View v) {
        // Goes from 1.05 back to 1 over 150 ms, mirroring zoomIn2.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
                "scaleX", 1.05f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v,
                "scaleY", 1.05f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }


    /**
     * Runs first in every bind on the holder being reused; its body has no statements, so nothing
     * is cleared here.
     */
    private void resetItemView(ViewHolder viewHolder) {

    }
}
