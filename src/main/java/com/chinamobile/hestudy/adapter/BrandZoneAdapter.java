/*
 * Binds a list of catalog entries into a RecyclerView of tiles. Each tile shows the catalog name
 * and, when the entry has one, its first cover image with rounded corners. The list comes from the
 * two-argument constructor, setItems or insertRecyclerItemView, and must be set before the
 * RecyclerView asks for a count. Each bound tile forwards clicks and focus gains to the registered
 * OnRecyclerViewItemListener. Focus changes also scale the tile's scale_zone with the paired
 * zoomIn and zoomOut, so a tile grows on focus and returns to normal size when focus leaves.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.TopicCataloginfoBean;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;

import java.util.List;

public class BrandZoneAdapter extends RecyclerView.Adapter<BrandZoneAdapter.RecyclerViewHolder> {
    private LayoutInflater mLayoutInflater;
    private OnRecyclerViewItemListener mOnRecyclerViewItemListener;
    private Context mContext;

    /**
     * Held by reference, not copied, so the adapter reads whatever list the caller passed, and
     * changes made to it must be followed by one of the notify helpers below.
     */
    private List<TopicCataloginfoBean.CatalogInfo> catalogListBeen;

    public BrandZoneAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public BrandZoneAdapter(Context context, List<TopicCataloginfoBean.CatalogInfo> mItems) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        catalogListBeen = mItems;
    }
public void setItems(List<TopicCataloginfoBean.CatalogInfo> mItems) {
       catalogListBeen = mItems;
    }
    public void setOnItemListener(OnRecyclerViewItemListener onRecyclerViewItemListener) {
        mOnRecyclerViewItemListener = onRecyclerViewItemListener;
    }

    @Override
    public int getItemCount() {
        return catalogListBeen.size();
    }

    /**
     * Only notifies and leaves the list untouched, so the caller changes the entries in place
     * first and then passes the changed range; for example, (2, 3) rebinds positions 2 to 4.
     */
    public void updateRecyclerItemView(int positionStart, int itemCount) {
       
        notifyItemRangeChanged(positionStart, itemCount);
    }

    /**
     * Swaps in the new list before notifying, so the RecyclerView reads the grown list.
     * positionStart and itemCount say where the new entries sit; appending 4 entries to a list of
     * 10 is (10, 4).
     */
    public void insertRecyclerItemView(int positionStart, int itemCount, List<TopicCataloginfoBean.CatalogInfo> mItems) {
        catalogListBeen = mItems;
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {
        //填充数据
        viewHolder.mTextView.setText(catalogListBeen.get(position).getCatalogName());
        // A recycled holder may still have a pending or finished load from its previous item.
        // Clearing it and the drawable keeps the old picture from showing on a tile with no cover,
        // or from arriving late over the new one.
        Glide.with(mContext).clear(viewHolder.ImageView);
        viewHolder.ImageView.setImageResource(0);

        if (catalogListBeen.get(position).getCoverImages() != null && catalogListBeen.get(position).getCoverImages().size() > 0) {
            // Only the first cover image is used, and if the load fails the main_bg_1 drawable is
            // shown instead.
            Glide.with(mContext).load(catalogListBeen.get(position).getCoverImages().get(0).getImageUrl()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 6, 0, RoundedCornersTransformation.CornerType.ALL))).apply(RequestOptions.errorOf(R.drawable.main_bg_1)).into(viewHolder.ImageView);
        }
        // The tag keeps the position as of this bind and is sent as a string on click, beside the
        // layout position read when the click happens; a tile bound at 3 sends "3".
        viewHolder.itemView.setTag(position);
        //单机点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at event time rather than reusing the bound position, since the holder may
                // have moved since it was bound.
                int position = viewHolder.getLayoutPosition();
                if (mOnRecyclerViewItemListener != null) {
                    mOnRecyclerViewItemListener.onItemClick(v, position,v.getTag().toString());
                }
            }
        });
        //焦点变化
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int position = viewHolder.getLayoutPosition();
                    if (mOnRecyclerViewItemListener != null) {
                        mOnRecyclerViewItemListener.onItemSelected(v, position);
                    }
                    // Grows the zone to 105% and adds the focus background, and losing focus
                    // reverses both, so the two branches have to stay symmetric.
                    zoomIn(viewHolder.scale_zone);
                    viewHolder.scale_zone.setBackgroundResource(R.drawable.main_item);
                } else {
                    zoomOut(viewHolder.scale_zone);
                    viewHolder.scale_zone.setBackgroundResource(0);
                }
            }
        });
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(mLayoutInflater.inflate(R.layout.brand_zone_recyclerview_item, parent, false));
        return holder;
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private ImageView ImageView;
        /**
         * Initialised as a field, which Java runs right after super(convertView) has set itemView,
         * so the lookup finds the inflated layout.
         */
        private FrameLayout scale_zone = (FrameLayout) itemView.findViewById(R.id.scale_zone);

        public RecyclerViewHolder(View convertView) {
            super(convertView);
            mTextView = (TextView) convertView.findViewById(R.id.brand_zone_item_tv);
            ImageView = (ImageView) convertView.findViewById(R.id.brand_zone_item_iv);

        }
    }

    public interface OnRecyclerViewItemListener {
        void onItemClick(View view, int position,String str);
        void onItemSelected(View view, int position);
    }

    //聚焦缩放
    private void zoomIn(View v) {
        // Runs from 1.0 to 1.05 on both axes together over 150 ms, so a 200 px wide zone ends 210
        // px wide; zoomOut runs the same range backwards.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.05f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.05f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    private void zoomOut(View v) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", 1.05f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", 1.05f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }
}
