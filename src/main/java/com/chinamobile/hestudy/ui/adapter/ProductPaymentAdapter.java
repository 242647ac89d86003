/*
 * Binds MonthCatalog products into payment cards. Each card has a Glide-loaded cover, a name, a
 * validity line built from monthlyType and chargePeriod, and prices made from fee strings divided
 * by 100. Rows already ordered are greyed out and show the paid image. Each bind stores the holder
 * as the row's tag; the holder's click listener and the shared onFocusChange both read it back.
 * Focus shows the row's tip, scales the card with animations and toggles selected state, and both
 * focus and clicks are reported to an OnRecyclerViewItemListener.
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

public class ProductPaymentAdapter extends RecyclerView.Adapter<ProductPaymentAdapter.ViewHolder>
    implements View.OnFocusChangeListener {

    private OnRecyclerViewItemListener mItemListener;

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mMember_img;

        private ImageView mPayed_img;
        private ImageView mCheap_img;
        private TextView mMember_name;
        private TextView mMember_description;

        private TextView mRealFee;
        private TextView mOriginalPrice;
        private final TextView mTip;
        private RelativeLayout mItem;
        private final LinearLayout mTipLayout;

        private ViewHolder(View convertView) {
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
            // The holder comes from the tag set in onBindViewHolder, so only bound rows can report
            // clicks, each with its current layout position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ViewHolder holder = (ViewHolder) v.getTag();
                    if (mItemListener != null) {
                        mItemListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private List<MonthCatalog> mDatas;

    public ProductPaymentAdapter(Context context, List<MonthCatalog> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mDatas = data;
    }

    public void setOnItemEventListener(OnRecyclerViewItemListener listener) {
        mItemListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        MonthCatalog dataBean = mDatas.get(position);
        String imageUrl;
        // Covers not starting with http are treated as relative and resolved through
        // Utils.realURL; wapCover must not be null.
        if (dataBean.wapCover.startsWith("http")) {
            imageUrl = dataBean.wapCover;
        } else {
            imageUrl = Utils.realURL(dataBean.wapCover);
        }
        Glide.with(mContext).load(imageUrl)
             .apply(Utils.requestOptions())
            .into(viewHolder.mMember_img);
        // Drops the last three characters of the name, so a name needs at least three; the 单点订购
        // branch below restores the full name.
        viewHolder.mMember_name.setText(dataBean.name.substring(0, dataBean.name.length() - 3));
        viewHolder.mTip.setText(dataBean.description);
        // monthlyType "1" shows chargePeriod days of validity and "2" a continuous-monthly label.
        // 单点订购 shows purchase validity, using 30 days when chargePeriod is null. Any other value
        // leaves whatever description the recycled view already held.
        if ("1".equals(dataBean.monthlyType)) {
            viewHolder.mMember_description.setText(dataBean.chargePeriod + "天有效期");
        } else if("2".equals(dataBean.monthlyType)) {
            viewHolder.mMember_description.setText("连续包月");
        } else if("单点订购".equals(dataBean.monthlyType)){
            String s = dataBean.chargePeriod;
            if (s == null) {
                s = "30";
            }
            viewHolder.mMember_description.setText("购买该课程" + s + "天有效");
            viewHolder.mMember_name.setText(dataBean.name);
        }
        if (!TextUtils.isEmpty(dataBean.realFee)) {
            // For 单点订购 the two fee fields swap roles: realFee fills the struck-through string and
            // price the plain one.
            if("单点订购".equals(dataBean.monthlyType)) {
                String originalPrice = "¥" + feeFormat(dataBean.realFee);
                String realFee = "¥" + feeFormat(dataBean.price);
                createFeeFont(viewHolder.mOriginalPrice, originalPrice, realFee);

            }else {
                String price = "¥" + feeFormat(dataBean.price);
                String realFee = "¥" + feeFormat(dataBean.realFee);
                createFeeFont(viewHolder.mOriginalPrice, price, realFee);
            }
        } else {
            // Without realFee only price is shown, in bold italic, and the original price and
            // mCheap_img are hidden.
            viewHolder.mOriginalPrice.setVisibility(View.INVISIBLE);
            viewHolder.mCheap_img.setVisibility(View.INVISIBLE);
            SpannableStringBuilder ss2 = new SpannableStringBuilder("¥" + feeFormat(dataBean.price));
            StyleSpan span1 = new StyleSpan(Typeface.BOLD_ITALIC);
            ss2.setSpan(span1, 0, ss2.length(), Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.mRealFee.setText(ss2);
        }
        // 已订购时置灰显示
        if ("1".equals(dataBean.orderStatus)) {
            // Ordered rows get colour filter 0 and gray text, the rest filter 1 and white. Both
            // branches set every colour and the paid image, so a recycled view never keeps the
            // other state.
            Utils.setImageColorFilter(viewHolder.mMember_img, 0);
            viewHolder.mMember_name.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            viewHolder.mMember_description.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            viewHolder.mOriginalPrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            viewHolder.mRealFee.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            viewHolder.mPayed_img.setVisibility(View.VISIBLE);
        } else {
            Utils.setImageColorFilter(viewHolder.mMember_img, 1);
            viewHolder.mMember_name.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.mMember_description.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.mOriginalPrice.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.mRealFee.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.mPayed_img.setVisibility(View.INVISIBLE);
        }

        // Set on every bind; onFocusChange and the holder's click listener both cast this tag back
        // to ViewHolder.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnFocusChangeListener(this);
    }

    /**
     * Styles originalPrice bold italic with a strikethrough and realFee bold italic alone, sharing
     * one StyleSpan instance across both builders, and sets each on the TextView passed in.
     */
    private void createFeeFont(TextView mOriginalPrice, String originalPrice, String
        realFee) {
        SpannableStringBuilder ss1 = new SpannableStringBuilder(originalPrice);
        StyleSpan span1 = new StyleSpan(Typeface.BOLD_ITALIC);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        ss1.setSpan(span1, 0, ss1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss1.setSpan(strikethroughSpan, 0, ss1.length(), Spannable
            .SPAN_INCLUSIVE_INCLUSIVE);
        mOriginalPrice.setText(ss1);
        SpannableStringBuilder ss2 = new SpannableStringBuilder(realFee);
        ss2.setSpan(span1, 0, ss2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mOriginalPrice.setText(ss2);
    }

    /**
     * Divides the fee by 100 and appends "0" to the float's string form: "1990" gives 19.9 and
     * "19.90", and null gives "0.00". A non-numeric string throws NumberFormatException.
     */
    private static String feeFormat(String fee) {
        float price;
        if (fee == null) {
            price = 0;
        } else {
            price = Float.parseFloat(fee) / 100;
        }
        return String.format("%s%s", price, "0");
    }

    private void zoomIn(View v) {
        // Called with the card layout itself, so findViewById for member_item returns that view;
        // the name and description are looked up beneath it.
        Animation scaleBigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_big);
        v.startAnimation(scaleBigAnimation);
        v.findViewById(R.id.member_item).setSelected(true);
        v.findViewById(R.id.tv_member_name).setSelected(true);
        v.findViewById(R.id.tv_member_desc).setSelected(true);
    }

    private void zoomOut(View v) {
        Animation scaleSmallAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_small);
        v.startAnimation(scaleSmallAnimation);
        v.findViewById(R.id.member_item).setSelected(false);
        v.findViewById(R.id.tv_member_name).setSelected(false);
        v.findViewById(R.id.tv_member_desc).setSelected(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        // The tip shows only while the row has focus. onItemSelected fires on both gaining and
        // losing focus.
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
