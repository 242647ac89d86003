/*
 * Binds ContentInfoBean entries to cells of a ScaleGridViewTopic, one layout per cell, with views
 * cached in a ViewHolder stored as the cell's tag. getView reuses a recycled cell or inflates a
 * new one. It then resets and rebinds that cell only when the focused page and item index, set
 * through the two setters, allow it. Every returned cell is then handed to the grid through
 * setAdapterItemView. Binding fills the title and loads the item's middle logo with Glide as a
 * rounded-corner drawable into a target kept on the holder.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.ui.ScaleGridViewTopic;

public class TopicListGridViewItemAdapter extends ListBaseAdapter<ContentInfoBean> {

    private ScaleGridViewTopic mGridView;
    private Context mContext;
    /**
     * Lowest position that getView rebinds. The default -1 lets every position through, while 8,
     * for example, leaves positions 0 to 7 showing whatever they held before.
     */
    private int focusedPaga = -1;
    private int focusedItemIndex = -1;

    private int i  = 0;
    public TopicListGridViewItemAdapter(Context context, ScaleGridViewTopic grid) {
        super(context);
        mContext = context;
        this.mGridView = grid;

    }

    public void setFocusedItemIndex(int focusedItemIndex) {
        this.focusedItemIndex = focusedItemIndex;
    }

    public void setFocusedPaga(int focusedPaga) {
        this.focusedPaga = focusedPaga;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        int type = getItemViewType(position);
        if (convertView == null) {
            convertView = inflateTypeView(type);
            holder = new ViewHolder();
            setViewHolder(holder, convertView, type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only refresh items on the focused page; the first item is refreshed unless a focus index outside 0..7 is set
        if (focusedPaga <= position
                && (position != 0 || focusedItemIndex == -1 || (focusedItemIndex >= 0 && focusedItemIndex <= 7))) {
            resetView(holder, type);
            ContentInfoBean bean = mItems.get(position);
            updateItemView(holder, bean, position);
        }

        // Every returned cell is reported to the grid, including cells that the refresh check
        // above skipped.
        if (mGridView != null)
            mGridView.setAdapterItemView(convertView);

        return convertView;
    }

    private View inflateTypeView(int type) {
        View otherView;
        otherView = mLayoutInflater.inflate(R.layout.topic_list_activity_gridview_item, null);
        return otherView;

    }

    private void resetView(ViewHolder holder, int type) {

        // Clearing the image and title first keeps a recycled cell from showing the previous item
        // while the new logo loads.
        holder.mLogoImageView.setImageResource(R.drawable.default5);
            holder.mTextView.setText("");

    }

    private void updateItemView(final ViewHolder holder, final ContentInfoBean bean, final int position) {


        // Cancels the load still attached to this recycled holder, so a late result for the old
        // item cannot overwrite the new logo.
        if (holder.mLogoTarget != null) {
            Glide.with(mContext).clear(holder.mLogoTarget);
        }
        holder.mLogoTarget = Glide.with(mContext).load("http://m.learn.example/client"
                + bean.getMiddleLogo())
                .apply(RequestOptions.placeholderOf(R.drawable.default5)).apply(RequestOptions.errorOf(R.drawable.default5))
                .apply(RequestOptions.bitmapTransform(
                        new RoundedCornersTransformation(mContext, 10, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        holder.mLogoImageView.setImageDrawable(resource);
                    }
                });
            // Concatenating with an empty string turns a null name into the text null instead of
            // failing.
            holder.mTextView.setText("" + bean.getContentName());

    }

    private void setViewHolder(ViewHolder holder, View convertView, int type) {

            holder.mLogoImageView = (ImageView) convertView.findViewById(R.id.gird_item_logo);
            holder.mTextView = (TextView) convertView.findViewById(R.id.gird_item_title);

    }

    private static class ViewHolder {
        private ImageView mLogoImageView;
        private TextView mTextView;
        /**
         * Target of the latest logo load, kept so that the next bind of this holder can clear it.
         */
        private SimpleTarget<Drawable> mLogoTarget;
    }
}
