/*
 * Binds a list of catalog entries to cards in a RecyclerView; each card shows a cover image, a
 * name, a validity text, a tip and a price pair built from amount strings divided by 100.
 * onBindViewHolder casts each list element to CatalogInfoBean.CatalogInfo, so T must be that type
 * at runtime. Ordered entries are greyed out and badged, and the other entries are shown in full
 * colour. When a listener is set through setOnItemListener before binding, clicks and focus
 * changes are reported with the row's current layout position. Focus also scales the card using
 * two animations that all rows share.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.bean.CoverImageInfoBean;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.utils.StringTools;

import java.math.BigDecimal;
import java.util.List;

public class ProductPaymentAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Held by reference, not copied; its size is read on every bind and count, so changes show
     * once the caller notifies the adapter.
     */
    private List<T> mDatas;

    public ProductPaymentAdapter(Context context, List<T> data) {
        mContext = context;
        mLayoutInflater=LayoutInflater.from(mContext);
        mDatas = data;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout; viewType is ignored.
        View view = mLayoutInflater.inflate(R.layout.recycler_member_item_small, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myHolder = (MyViewHolder) holder;
        CatalogInfoBean.CatalogInfo dataBean = (CatalogInfoBean.CatalogInfo) mDatas.get(position);
        // Loads the second cover image (index 1), so each entry needs at least two covers; the
        // placeholder shows until the load finishes, and corners go through the project's
        // rounded-corner transformation.
        Glide.with(mContext).load(((CoverImageInfoBean) dataBean.getCoverImages().get(1)).getImageUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.default7))
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 6, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(myHolder.mMember_img);
        String catalogName = dataBean.getCatalogName();
        myHolder.mTip.setText(dataBean.getDescription());
        // Drops the last three characters of the name, e.g. a 10-character name shows its first 7;
        // names need at least three characters or substring throws. The single-purchase branch
        // below puts the full name back.
        myHolder.mMember_name.setText(catalogName.substring(0,catalogName.length()-3));
        // Type "1" shows the charge period as days of validity, "2" shows continuous monthly, and
        // the single-purchase value shows lasting validity; any other value leaves the description
        // text unchanged.
        if("1".equals(dataBean.getMonthlyType())) {
            myHolder.mMember_discription.setText(dataBean.getChargePeriod()+"天有效期");
        } else if("2".equals(dataBean.getMonthlyType())) {
            myHolder.mMember_discription.setText("连续包月");
        } else if("单点订购".equals(dataBean.getMonthlyType())) {
            myHolder.mMember_discription.setText("仅购买该课程,长期有效");
            myHolder.mMember_name.setText(catalogName);
        }

        // With a real fee present, both prices show: one struck through and one as the price paid.
        // For single purchase the struck price is the real fee and the paid price is the info fee;
        // other types swap them. Example: a monthly item with info fee "3000" and real fee "1990"
        // shows ¥30.00 struck through and ¥19.90.
        if(StringTools.isNotEmpty(dataBean.getRealFee())){
            if("单点订购".equals(dataBean.getMonthlyType())){
                myHolder.mOriginalPrice.setVisibility(View.VISIBLE);
                myHolder.mCheap_img.setVisibility(View.VISIBLE);
                SpannableStringBuilder ss = new SpannableStringBuilder( "¥"+getFen(dataBean.getRealFee()));
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // SPAN_INCLUSIVE_INCLUSIVE with bounds 0 to length covers the whole price text,
                // currency sign included.
                ss.setSpan(styleSpan,0,ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ss.setSpan(strikethroughSpan,0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                myHolder.mOriginalPrice.setText(ss);

                SpannableStringBuilder spanP = new SpannableStringBuilder( "¥"+getFen(dataBean.getInfoFee()));
                // The same StyleSpan object is attached to both builders, so both prices are bold
                // italic.
                spanP.setSpan(styleSpan,0,spanP.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                myHolder.mRealFee.setText(spanP);
            }else{
                myHolder.mOriginalPrice.setVisibility(View.VISIBLE);
                myHolder.mCheap_img.setVisibility(View.VISIBLE);
                SpannableStringBuilder ss = new SpannableStringBuilder( "¥"+getFen(dataBean.getInfoFee()));
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                ss.setSpan(styleSpan,0,ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ss.setSpan(strikethroughSpan,0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                myHolder.mOriginalPrice.setText(ss);

                SpannableStringBuilder spanP = new SpannableStringBuilder( "¥"+getFen(dataBean.getRealFee()));
                spanP.setSpan(styleSpan,0,spanP.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                myHolder.mRealFee.setText(spanP);
            }
        }else{
            // Without a real fee, only the info fee shows; INVISIBLE keeps the hidden views'
            // space, so the card layout does not shift.
            myHolder.mOriginalPrice.setVisibility(View.INVISIBLE);
            myHolder.mCheap_img.setVisibility(View.INVISIBLE);
            SpannableStringBuilder spanP = new SpannableStringBuilder( "¥"+getFen(dataBean.getInfoFee()));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
            spanP.setSpan(styleSpan,0,spanP.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            myHolder.mRealFee.setText(spanP);
        }
        //对于已支付和未支付进行不同的处理
        if (StringTools.isNotEmpty(dataBean.getIsOrdered()) && "1".equals(dataBean.getIsOrdered())) {
            setBlack(myHolder.mMember_img);
            myHolder.mMember_name.setTextColor(mContext.getResources().getColor(R.color.item_text_normal_color));
            myHolder.mMember_discription.setTextColor(mContext.getResources().getColor(R.color.item_text_normal_color));
            myHolder.mOriginalPrice.setTextColor(mContext.getResources().getColor(R.color.item_text_normal_color));
            myHolder.mRealFee.setTextColor(mContext.getResources().getColor(R.color.item_text_normal_color));
            myHolder.mPayed_img.setVisibility(View.VISIBLE);
        } else {
            // Resets the cover filter so a holder that was greyed for an ordered entry shows
            // colour again.
            setOriginal(myHolder.mMember_img);
            myHolder.mMember_name.setTextColor(mContext.getResources().getColor(R.color.white));
            myHolder.mMember_discription.setTextColor(mContext.getResources().getColor(R.color.white));
            myHolder.mOriginalPrice.setTextColor(mContext.getResources().getColor(R.color.white));
            myHolder.mRealFee.setTextColor(mContext.getResources().getColor(R.color.white));
            myHolder.mPayed_img.setVisibility(View.INVISIBLE);
        }
        // Listeners are attached only if one was set before this bind; a listener set later
        // reaches only rows bound after that.
        if (mItemListener != null) {
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read when the event fires, so the index follows the
                    // row's current place rather than the position it was bound at.
                    int position = myHolder.getLayoutPosition();
                    mItemListener.onItemClick(myHolder.itemView, position);
                }
            });
            myHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    int position = myHolder.getLayoutPosition();
                    // onItemSelected fires on both focus gain and loss, without the focus flag.
                    // The card scales up and shows its tip on gain, and reverses both on loss.
                    mItemListener.onItemSelected(myHolder.itemView, position);
                    if(hasFocus){
                        zoomIn(myHolder.mItem);
                        myHolder.mTipLayout.setVisibility(View.VISIBLE);
                    }else{
                        zoomOut(myHolder.mItem);
                        myHolder.mTipLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        // With exactly one entry, the row is stretched to fill the RecyclerView in both
        // directions.
        if(mDatas.size() == 1){
            RecyclerView.LayoutParams params=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.MATCH_PARENT);
            myHolder.itemView.setLayoutParams(params);
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    /**
     * Looks up each child view once so binding only sets values; the ids must exist in
     * recycler_member_item_small, or the fields hold null.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mMember_img;
        private ImageView mPayed_img;
        private ImageView mCheap_img;
        private TextView mMember_name, mMember_discription, mRealFee;
        private TextView mOriginalPrice;
        private final TextView mTip;
        private RelativeLayout mItem;
        private final LinearLayout mTipLayout;

        public MyViewHolder(View convertView) {
            super(convertView);
            mMember_img = (ImageView) convertView.findViewById(R.id.member_img);
            mPayed_img = (ImageView) convertView.findViewById(R.id.iv_payed);
            mCheap_img = (ImageView) convertView.findViewById(R.id.img_cheap);
            mMember_name = (TextView) convertView.findViewById(R.id.tv_member_name);
            mMember_discription = (TextView) convertView.findViewById(R.id.tv_member_disc);
            mRealFee = (TextView) convertView.findViewById(R.id.tv_realFee);
            mOriginalPrice = (TextView) convertView.findViewById(R.id.tv_price);
            mItem = (RelativeLayout) convertView.findViewById(R.id.member_item);
            mTip = (TextView) convertView.findViewById(R.id.description_payment_item);
            mTipLayout = (LinearLayout) convertView.findViewById(R.id.tip_layout);
        }
    }

    /**
     * Read during binding, so it must be set before rows are bound for clicks and focus to be
     * reported.
     */
    private itemListener mItemListener;

    public void setOnItemListener(itemListener itemListener) {
        mItemListener = itemListener;
    }

    public interface itemListener {
        void onItemClick(View itemView, int pos);

        void onItemSelected(View itemView, int pos);
    }
    /**
     * Divides the amount by 100 with half-up rounding to two decimals: "1990" gives "19.90", "5"
     * gives "0.05", "12.5" gives "0.13". Input that StringTools.isNotEmpty rejects gives "0.00",
     * and text BigDecimal cannot parse throws NumberFormatException.
     */
    private String getFen(String amount) {
        String fen = "0.00";
        if(StringTools.isNotEmpty(amount)) {
            BigDecimal bigDecimal = new BigDecimal(amount);
            fen = bigDecimal.divide(new BigDecimal(100),2,BigDecimal.ROUND_HALF_UP).toString();
        }
        return fen;
    }

    /**
     * Loaded on first use and shared by all rows, so each animation is created once per adapter.
     */
    private Animation scaleBigAnimation;
    private Animation scaleSmallAnimation;

    /**
     * Marking the name and description selected lets TextViews set to marquee ellipsizing scroll
     * while the card has focus; zoomOut clears this.
     */
    private void zoomIn(View v) {
        if (scaleBigAnimation == null) {
            scaleBigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_big);
        }
        v.startAnimation(scaleBigAnimation);
        v.setBackgroundResource (R.drawable.main_item);
        v.findViewById(R.id.tv_member_name).setSelected(true);
        v.findViewById(R.id.tv_member_disc).setSelected(true);
    }

    private void zoomOut(View v) {
        if (scaleSmallAnimation == null) {
            scaleSmallAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_small);
        }
        v.startAnimation(scaleSmallAnimation);
        // Resource id 0 removes the background that zoomIn set.
        v.setBackgroundResource(0);
        v.findViewById(R.id.tv_member_name).setSelected(false);
        v.findViewById(R.id.tv_member_disc).setSelected(false);
    }

    /**
     * Saturation 0 makes the colour matrix a greyscale filter.
     */
    private void setBlack(ImageView img){
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
        img.setColorFilter(colorMatrixColorFilter);
    }

    /**
     * Saturation 1 gives an identity matrix, so the image shows unchanged; this replaces an
     * earlier greyscale filter on a recycled view.
     */
    private void setOriginal(ImageView img){
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(1);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
        img.setColorFilter(colorMatrixColorFilter);
    }
}
