/*
 * Renders monthly subscription packages as cards with a cover image, trimmed name, validity text,
 * original and actual price, and paid or unpaid styling. Focus drives the presentation: a focused
 * card shows its tip layout, plays a scale-up animation and marks its item, name and description
 * views selected, and losing focus reverses this. Clicks and focus changes are both passed to an
 * optional OnRecyclerViewItemListener with the holder's layout position. The listeners find the
 * holder through the item view's tag, which onBindViewHolder sets, so a view must be bound before
 * its events are handled.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.MonthCatalog;
import com.chinamobile.hestudy.ui.custom.OnRecyclerViewItemListener;
import com.chinamobile.hestudy.utils.Utils;

import java.util.List;
import java.util.Locale;

public class BaoYueListAdapter extends RecyclerView.Adapter<BaoYueListAdapter.VipHolder> implements View.OnFocusChangeListener {

    private Context mContext;
    /**
     * Optional; when null, clicks and focus changes are not reported outward.
     */
    private OnRecyclerViewItemListener mItemListener;
    private List<MonthCatalog> mDatas;
    private LayoutInflater mLayoutInflater;

    public BaoYueListAdapter(Context context, List<MonthCatalog> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mDatas = data;
    }

    public void setOnItemEventListener(OnRecyclerViewItemListener listener) {
        mItemListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * UI视图绑定
     */
    @Override
    public VipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VipHolder(mLayoutInflater.inflate(R.layout.item_vip, parent, false));
    }

    /**
     * 数据绑定到View上
     */
    @Override
    public void onBindViewHolder(VipHolder viewHolder, int position) {

        MonthCatalog dataBean = mDatas.get(position);
        Glide.with(mContext).load(dataBean.wapCover).apply(Utils.requestOptions()).into(viewHolder.mMember_img);
        // Drops the last three characters of the package name before showing it.
        viewHolder.mMember_name.setText(dataBean.name.substring(0, dataBean.name.length() - 3));
        viewHolder.mTip.setText(dataBean.description);
        // monthlyType "1" shows the charge period in days and "2" shows a continuous-monthly
        // label; any other value leaves the text from this recycled holder's previous bind.
        if ("1".equals(dataBean.monthlyType)) {
            viewHolder.mMember_description.setText(dataBean.chargePeriod + "天有效期");
        } else if ("2".equals(dataBean.monthlyType)) {
            viewHolder.mMember_description.setText("连续包月");
        }
        //  给出原价
        SpannableStringBuilder ss = new SpannableStringBuilder("¥"+feeFormat(dataBean.price));
        // The same bold-italic span is applied to both prices below; only the original price also
        // gets the strikethrough.
        StyleSpan span1= new StyleSpan(Typeface.BOLD_ITALIC);
        StrikethroughSpan span2=new StrikethroughSpan();
        ss.setSpan(span1, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(span2, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.mOriginalPrice.setText(ss);
        SpannableStringBuilder ss1 = new SpannableStringBuilder("¥"+feeFormat(dataBean.realFee));
        ss1.setSpan(span1, 0, ss1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.mRealFee.setText(ss1);
        viewHolder.mPayed_img.setImageResource(R.drawable.img_paid);
        // When the actual fee equals the list price there is no discount, so the original price is
        // hidden, and the cheap badge is hidden unless the fee is exactly "0". When they differ,
        // both are shown.
        if (!TextUtils.isEmpty(dataBean.realFee) && dataBean.realFee.equals(dataBean.price)) {
            if (!"0".endsWith(dataBean.realFee)) {
                viewHolder.mCheap_img.setVisibility(View.INVISIBLE);
            }
            viewHolder.mOriginalPrice.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mCheap_img.setVisibility(View.VISIBLE);
            viewHolder.mOriginalPrice.setVisibility(View.VISIBLE);
        }

        // orderStatus "1" grays the card out, applies color filter mode 0 to the cover and shows
        // the paid badge; any other status restores white text and mode 1 and hides the badge.
        // Both branches set every styled view, so recycled holders don't keep colors from an
        // earlier item.
        if ("1".equals(dataBean.orderStatus)) {
            Utils.setImageColorFilter(viewHolder.mMember_img,0);
            viewHolder.mMember_name.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            viewHolder.mMember_description.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            viewHolder.mOriginalPrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            viewHolder.mRealFee.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            viewHolder.mPayed_img.setVisibility(View.VISIBLE);
        } else {
            Utils.setImageColorFilter(viewHolder.mMember_img,1);
            viewHolder.mMember_name.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.mMember_description.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.mOriginalPrice.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.mRealFee.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.mPayed_img.setVisibility(View.INVISIBLE);
        }
        // Needed by onFocusChange and by the click listener in VipHolder, which both cast the tag
        // back to the holder.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnFocusChangeListener(this);
    }

    /**
     * View视图
     */
    class VipHolder extends RecyclerView.ViewHolder {

        private ImageView mMember_img, mPayed_img, mCheap_img;
        private TextView mMember_name, mMember_description;
        private TextView mRealFee, mOriginalPrice;
        private RelativeLayout mItem;
        private final TextView mTip;
        private final LinearLayout mTipLayout;

        private VipHolder(View convertView) {
            super(convertView);
            mMember_img = convertView.findViewById(R.id.member_img);
            mPayed_img = convertView.findViewById(R.id.iv_payed);
            mCheap_img = convertView.findViewById(R.id.img_cheap);
            mMember_name = convertView.findViewById(R.id.tv_member_name);
            mMember_description = convertView.findViewById(R.id.tv_member_desc);
            mRealFee = convertView.findViewById(R.id.tv_realFee);
            mOriginalPrice = convertView.findViewById(R.id.tv_price);
            mItem = convertView.findViewById(R.id.member_item);
            mTip = convertView.findViewById(R.id.description_payment_item);
            mTipLayout = convertView.findViewById(R.id.tip_layout);
            // Registered once per holder; the position is read at click time, so it matches
            // whatever item is currently bound.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipHolder holder = (VipHolder) v.getTag();
                    if (mItemListener != null) {
                        mItemListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Plays the scale-up animation and marks the view and its name and description children
     * selected; findViewById also matches the view itself, so passing the member_item layout
     * selects that layout too.
     */
    private void zoomIn(View v) {
        Animation scaleBigAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_scale_big);
        v.startAnimation(scaleBigAnimation);
        v.findViewById(R.id.member_item).setSelected(true);
        v.findViewById(R.id.tv_member_name).setSelected(true);
        v.findViewById(R.id.tv_member_desc).setSelected(true);
    }

    /**
     * Mirror of zoomIn: plays the scale-down animation and clears the same three selected states.
     */
    private void zoomOut(View v) {
        Animation scaleSmallAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_scale_small);
        v.startAnimation(scaleSmallAnimation);
        v.findViewById(R.id.member_item).setSelected(false);
        v.findViewById(R.id.tv_member_name).setSelected(false);
        v.findViewById(R.id.tv_member_desc).setSelected(false);
    }

    /**
     * Treats fee as hundredths and formats it with two decimals, e.g. "1990" becomes "19.90". If
     * parsing fails, the stack trace is printed and the input minus its last character is
     * returned, e.g. "abc" gives "ab".
     */
    private String feeFormat(String fee) {
        String s;
        try {
            float price = Float.parseFloat(fee) / 100f;
            s = String.format(Locale.CHINA, "%.2f", price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            s = fee.substring(0, fee.length() - 1);
        }
        return s;
    }

    /**
     * Called both when focus is gained and when it is lost; the tip layout is visible only while
     * the card is focused. onItemSelected fires in both cases, so a receiver can't assume the item
     * has just gained focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        VipHolder holder = (VipHolder) v.getTag();
        holder.mTipLayout.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        if (hasFocus) {
            zoomIn(holder.mItem);
        } else {
            zoomOut(holder.mItem);
        }
        if (mItemListener != null) {
            mItemListener.onItemSelected(holder.itemView, holder.getLayoutPosition());
        }
    }
}
