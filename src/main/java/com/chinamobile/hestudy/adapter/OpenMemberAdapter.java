/*
 * Binds catalog entries to focusable cards. onCreateViewHolder inflates item_vip, and
 * onBindViewHolder fills each card's cover, name, tip text, price and ordered mark from the entry
 * at that position. Each Holder listens to its own item view for clicks and focus changes, toggles
 * and animates the card, then passes its current layout position to whatever listener is set at
 * that moment.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.R;

import java.util.List;
import java.util.Locale;

/**
 * Member packages of a course (catalogs): cover, name, price, a paid mark when ordered.
 * A focused card grows and shows its tip; focus and clicks go to the listener with the position.
 */
public class OpenMemberAdapter extends RecyclerView.Adapter<OpenMemberAdapter.Holder> {

    private final Context mContext;
    /**
     * This is the caller's list itself, not a copy; the caller must notify the adapter after
     * changing it.
     */
    private final List<CatalogInfoBean.CatalogInfo> mDatas;
    private OnOpenMemberItemListener mListener;

    public OpenMemberAdapter(Context context, List<CatalogInfoBean.CatalogInfo> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemListener(OnOpenMemberItemListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the root's layout params apply.
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CatalogInfoBean.CatalogInfo bean = mDatas.get(position);
        // Only the first cover image is shown, so every entry needs a non-null, non-empty
        // coverImages list or get(0) throws.
        Glide.with(mContext).load(bean.getCoverImages().get(0).getImageUrl()).into(holder.mImage);
        holder.mName.setText(bean.getCatalogName());
        holder.mTip.setText(bean.getDescription());
        // realFee is taken as hundredths and must parse as a float: "1990" gives 1990 / 100f =
        // 19.9, formatted as "¥19.90"; Locale.CHINA keeps a dot as the decimal mark.
        holder.mFee.setText("¥" + String.format(Locale.CHINA, "%.2f", Float.parseFloat(bean.getRealFee()) / 100f));
        // Only the exact string "1" shows the mark; INVISIBLE rather than GONE keeps the card's
        // layout the same either way.
        holder.mPayed.setVisibility("1".equals(bean.getIsOrdered()) ? View.VISIBLE : View.INVISIBLE);
    }

    public interface OnOpenMemberItemListener {
        void onItemClick(View view, int position);

        void onItemSelected(View view, int position);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        private final ImageView mImage;
        private final ImageView mPayed;
        private final TextView mName;
        private final TextView mFee;
        private final TextView mTip;
        private final View mItem;
        private final View mTipLayout;

        Holder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.member_img);
            mPayed = (ImageView) itemView.findViewById(R.id.iv_payed);
            mName = (TextView) itemView.findViewById(R.id.tv_member_name);
            mFee = (TextView) itemView.findViewById(R.id.tv_realFee);
            mTip = (TextView) itemView.findViewById(R.id.description_payment_item);
            mItem = itemView.findViewById(R.id.member_item);
            mTipLayout = itemView.findViewById(R.id.tip_layout);
            // Without focusability D-pad navigation cannot land on the card, and onFocusChange
            // would never run.
            itemView.setFocusable(true);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position is read at event time, so it follows the card after items are
                // inserted or moved.
                mListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mTipLayout.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            mItem.setSelected(hasFocus);
            // The grow animation plays on gaining focus and the shrink animation on losing it;
            // setSelected lets state-list drawables in the card show the focused look.
            mItem.startAnimation(AnimationUtils.loadAnimation(mContext, hasFocus ? R.anim.anim_scale_big : R.anim.anim_scale_small));
            if (mListener != null) {
                // This is called on both gain and loss of focus, and hasFocus is not passed on, so
                // a listener must check the view itself.
                mListener.onItemSelected(v, getLayoutPosition());
            }
        }
    }
}
