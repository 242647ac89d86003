/*
 * Shows recommended content entries as vertical poster cards. Each card has an image, a title
 * strip, and a focusable card view that handles interaction. The host supplies the list through
 * setItem and can later report range updates, insertions and removals through thin wrappers around
 * RecyclerView's notify calls. Focus on a card shows its title strip and is reported to the
 * listener. Enter or D-pad center reports a click with the entry's content id. Up and down presses
 * are consumed at fixed positions, and positions 6 and 7 are bound but hidden.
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

public class DetailRecommendAdapt extends RecyclerView.Adapter<DetailRecommendAdapt.RecyclerViewHolder>{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ContentInfoBean> mBeans;
    private OnItemListener mListener;
    private  boolean isxingbao;
    private String datadotting = "";

    public DetailRecommendAdapt(Context context) {
        mContext=context;
        mLayoutInflater=LayoutInflater.from(mContext);
    }

    //接口回调
    public void setOnItemListener(OnItemListener listener){
        mListener=listener;
    }

    @Override
    public int getItemCount() {

        return mBeans.size();
    }

    /**
     * Replaces the list reference and flags without notifying, so call notifyDataSetChanged or the
     * wrappers below afterwards.
     */
    public void setItem( List<ContentInfoBean> bean,boolean isxingbao,String datadotting){
        mBeans=bean;
        this.isxingbao = isxingbao;
        this.datadotting=datadotting;
    }

    /**
     * Only notifies, so the caller must already have changed the list contents. For example, (2,
     * 3) rebinds positions 2, 3 and 4.
     */
    public void updataItem(int posStart, int itemCount) {
        //更新
        notifyItemRangeChanged(posStart, itemCount );
    }
    /**
     * Swaps in the new list before notifying, so bean must already hold the new rows at posStart
     * to posStart + itemCount - 1.
     */
    public void insertedItem(int posStart, int itemCount,List<ContentInfoBean> bean) {
        //添加
        mBeans=bean;
        notifyItemRangeInserted(posStart, itemCount);
    }
    /**
     * Removes from the same list object passed to setItem, so the caller's list shrinks too. The
     * index must be in range, or List.remove throws.
     */
    public void removeItem(int index) {
        //移除
      mBeans.remove(index);
      notifyItemRemoved(index);
    }
    @Override
    public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {
        final ContentInfoBean bean = mBeans.get(position);
        // Positions 6 and 7 stay in the item count but are hidden with GONE. Every other position
        // is made visible again explicitly, because holders are reused and may come back from a
        // hidden slot.
        if(position ==6 || position == 7){
            viewHolder.itemView.setVisibility(View.GONE);
        }else{
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }
      // The vertical image path is relative. The placeholder shows until the load finishes, and no
      // error image is set.
      Glide.with(mContext).load("http://m.studyhost.example/client"+bean.getVerticalImg()).apply(RequestOptions.placeholderOf(R.drawable.home_img_loading_2)).into(viewHolder.mImg_class);
      viewHolder.mTv_class_name_top.setText(bean.getContentName());

        if(mListener != null){
            // Setting a listener makes the card clickable. Selection itself is reported from the
            // key listener below.
            viewHolder.mFocus_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            viewHolder.mFocus_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                  // Reads the live layout position, since the holder may have moved after binding.
                  int pos = viewHolder.getLayoutPosition();
                  mListener.onItemFocusChange(viewHolder.itemView,pos,b);
                    // Shows the title strip only while this card has focus.
                    if(view.isFocused()){
                        viewHolder.mLayout.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.mLayout.setVisibility(View.INVISIBLE);
                    }

                }
            });
            viewHolder.mFocus_view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean flag=false;
                    // Enter and center are consumed without checking the event action. Because of
                    // that, the listener runs for both the down event and the up event of a single
                    // press.
                    if((keyCode==KeyEvent.KEYCODE_DPAD_CENTER||keyCode==KeyEvent.KEYCODE_ENTER)) {
                            int pos=viewHolder.getLayoutPosition();
                            mListener.onItemClick(viewHolder.itemView, pos,bean.getContentId());
                            flag = true;
                    }else if((keyCode==KeyEvent.KEYCODE_DPAD_UP)){
                        // Up is consumed on positions 0 and 1, and down on positions 4 and 5. For
                        // example, pressing up on card 1 keeps focus there, while on card 2 the
                        // default focus search runs.
                        if(viewHolder.getLayoutPosition() ==0 || viewHolder.getLayoutPosition() ==1){
                            flag = true;
                        }
                    }else if((keyCode==KeyEvent.KEYCODE_DPAD_DOWN)){
                        if(viewHolder.getLayoutPosition() ==4 || viewHolder.getLayoutPosition() ==5){
                            flag = true;
                        }
                    }
                    return flag;
                }

            });
        }
    }

    private void startTitleTextMarquee(TextView textView) {
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
        textView.setSelected(true);
    }

    private void  stopTitleTextMarquee(TextView textView){
        textView.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
        textView.setSelected(false);
    }

  /**
   * mFocus_view is the focus and key target, and mLayout is the title strip that focus toggles.
   */
  public  class RecyclerViewHolder extends RecyclerView.ViewHolder{

        private final ImageView mImg_class;
        private final TextView mTv_class_name_top;
        private final StudentCardView mFocus_view;
        private final LinearLayout mLayout;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            mFocus_view=(StudentCardView)itemView.findViewById(R.id.focus_view);
            mImg_class=(ImageView)itemView.findViewById(R.id.zoom_img_stu);
            mLayout = (LinearLayout) itemView.findViewById(R.id.tv_layout_stu);
            mTv_class_name_top = (TextView) itemView.findViewById(R.id.tv_top_stu);
        }
    }
    private void zoomIn(View v) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration((long) 150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    private void zoomOut(View v) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1.1f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1.1f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration((long) 150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }
    /**
     * Single view type, so every cell uses the same vertical card layout.
     */
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=mLayoutInflater.inflate(R.layout.item_detail_recom_virctail_new,parent,false);
        RecyclerViewHolder viewHolder=new RecyclerViewHolder(view);
        return viewHolder;
    }

    /**
     * onItemClick carries the content id of the entry bound to the holder, along with the live
     * position.
     */
    public interface OnItemListener {
        void onItemClick(View convertview,int postion,String contentId);
        void onItemFocusChange(View convertview,int postion,boolean hasfocus);
    }
}
