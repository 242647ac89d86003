/*
 * Shows a list of ContentInfoBean entries as RecyclerView cards with a name and a rounded logo,
 * which Glide loads from the item's middle logo path. When an ItemListener is set before binding,
 * each card forwards clicks and focus gains to it with the holder's current layout position. Focus
 * changes also scale and highlight the card and its name through zoomIn and zoomOut. The list
 * passed to the constructor is kept by reference, so addData only notifies the view of a range the
 * caller has already inserted into it. Glide loads are cleared when a holder is recycled.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;

import java.util.List;

public class XingBaoChannelAdapter extends RecyclerView.Adapter<XingBaoChannelAdapter.RecyclerViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<ContentInfoBean> mDatas;
    private Animation mFixBigAnimation;
    private Animation mFixSmallAnimation;

    /**
     * Leaves mDatas null, so the adapter reports no items; this class has no setter to supply a
     * list afterwards.
     */
    public XingBaoChannelAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public XingBaoChannelAdapter(Context context,List<ContentInfoBean> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mDatas=data;
    }

    public void setOnItemListener(ItemListener itemListener) {
        this.mItemListener = itemListener;
    }
    private ItemListener mItemListener;

    public interface ItemListener {
        void onItemClick(View view, int position);
        void onItemSelected(View view, int position);
    }

    @Override
    public void onViewRecycled(RecyclerViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the request on the picture view stops a pending load from landing in a holder
        // that will be rebound to another item.
        View img = holder.itemView.findViewById(R.id.iv_pic);
        if (img != null) {
            Glide.with(img).clear(img);
            Log.e("zbj=onViewRecycled","onViewRecycled");
        }
    }

    /**
     * Only notifies the view. p is the first inserted position and s the count, so addData(20, 10)
     * announces items 20 to 29, which must already be in the list.
     */
    public void addData(int p,int s) {
        notifyItemRangeInserted(p, s);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.xingbao_channel_item, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        final ContentInfoBean contentInfoBean=mDatas.get(position);
        holder.mName.setText(contentInfoBean.getContentName());
        String url = "http://m.learn.example/client" + contentInfoBean.getMiddleLogo();
        Glide.with(mContext).load(url).apply(RequestOptions.placeholderOf(R.drawable.list_img_loading))
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 9, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(holder.mPicture);
        if("0".equals(contentInfoBean.getContentExtInfo().getInfoFee())){
            holder.mVip.setVisibility(View.INVISIBLE);
        }else{
            holder.mVip.setVisibility(View.INVISIBLE);
        }

        // Listeners are attached only when a listener is present at bind time; one set later takes
        // effect only for holders bound afterwards.
        if(mItemListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("click");
                    // The layout position is read at click time, so it stays correct after inserts
                    // that shift this holder without rebinding it.
                    int position=holder.getLayoutPosition();
                    mItemListener.onItemClick(holder.itemView,position);
                }
            });

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    int position=holder.getLayoutPosition();
                    // Gaining focus turns the name white and enlarges the card; losing it restores
                    // the normal color and scale. The mask and number views are hidden in both
                    // cases.
                    if(b){
                        mItemListener.onItemSelected(holder.itemView,position);
                        holder.mName.setTextColor(0xffffffff);
                        zoomIn(holder.mItem,0);
                        zoomIn(holder.mName,1);
                        holder.mMask.setVisibility(View.GONE);
                        holder.mNum.setVisibility(View.GONE);
                        holder.mNumber.setVisibility(View.GONE);
                    }else{
                        holder.mName.setTextColor(mContext.getResources().getColor(R.color.item_text_normal_color));
                        zoomOut(holder.mItem,0);
                        zoomOut(holder.mName,1);
                        holder.mMask.setVisibility(View.GONE);
                        holder.mNum.setVisibility(View.GONE);
                        holder.mNumber.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas==null?0:mDatas.size();
    }
    private Animation scaleBigAnimation;
    private Animation scaleSmallAnimation;
    /** Enlarges and highlights the item (type 0) or only marks the view selected (type 1). */
    private void zoomIn(View v, int type) {
        // The animation is loaded once, on first use, and shared by every card.
        if (scaleBigAnimation == null) {
            scaleBigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_big);
        }
        if(type==1){
            v.setSelected(true);
        }else{
            v.startAnimation(scaleBigAnimation);
            v.setBackgroundResource(R.drawable.list_img_selected);
            // For the card, tv_num is searched inside it, so tv_num must be a descendant of
            // xb_item.
            v.findViewById(R.id.tv_num).setSelected(true);
        }
    }

    private void zoomOut(View v, int type) {
        if (scaleSmallAnimation == null) {
            scaleSmallAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_small);
        }
        if(type==1){
            // Here v is the name view itself. View.findViewById returns the view when its own id
            // matches, so this clears the selection that zoomIn set on it.
            v.findViewById(R.id.tv_name).setSelected(false);
        }else{
            v.startAnimation(scaleSmallAnimation);
            v.setBackgroundResource(0);
            v.findViewById(R.id.tv_num).setSelected(false);
        }
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder{

        private final ImageView mPicture;
        private final ImageView mVip;
        private final ImageView mMask;
        private final ImageView mNum;
        private final TextView mNumber;
        private final TextView mName;
        private final RelativeLayout mItem;

        /**
         * Caches the child views of xingbao_channel_item once per holder, so binding does not
         * search the layout again.
         */
        public RecyclerViewHolder(View convertView) {
            super(convertView);
            mPicture = (ImageView) convertView.findViewById(R.id.iv_pic);
            mVip = (ImageView) convertView.findViewById(R.id.iv_vip);
            mMask = (ImageView) convertView.findViewById(R.id.iv_mask);
            mNum = (ImageView) convertView.findViewById(R.id.iv_num);
            mNumber = (TextView) convertView.findViewById(R.id.tv_num);
            mName = (TextView) convertView.findViewById(R.id.tv_name);
            mItem = (RelativeLayout) convertView.findViewById(R.id.xb_item);
        }
    }
}
