/*
 * Binds a RecyclerView list of PlayHistory entries: entries flagged isHeader use a header layout
 * and the rest use a content layout. setItem must supply the list; until then getItemCount reports
 * zero, so nothing is bound. A content row gets a logo loaded with Glide, the course and last
 * lesson titles, and the last play position as hours, minutes and seconds. When an entry holds
 * zero, a duration stored through DBHelper is used instead. Focus on a content row scales its card
 * up with a short animation, and losing focus scales it back.
 */
package com.chinamobile.hestudy.adapter.my;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.db.PlayDuration;
import com.chinamobile.hestudy.db.PlayHistory;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.utils.DBHelper;

import java.util.List;

public class HisRVAdapter extends RecyclerView.Adapter<HisRVAdapter.MyViewHolder> {
    
    public static final int VIEW_TYPE_CONTENT = 0;
    public static final int VIEW_TYPE_HEADER  = 1;
    private Context mContext;
    private List<PlayHistory> mItems;
    private RecyclerView rv;
    
    public HisRVAdapter(Context that) {
        super( );
        mContext = that;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show once the
     * adapter is notified.
     */
    public void setItem(List<PlayHistory> bean) {
        this.mItems = bean;
    }
    
    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so mItems is non-null here.
        return mItems.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        
        View view;
        if(viewType == VIEW_TYPE_HEADER) {
            view = inflater.inflate(R.layout.his_header_item, parent, false);
        } else {
            view = inflater.inflate(R.layout.his_content_item, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final PlayHistory item = mItems.get(position);
        View     v = holder.itemView;
        Log.e("jsx=onBindViewHolder=",position +"=count="+getItemCount());
        // Header rows are not focusable and are not reset or filled here.
        if(item.isHeader) {
            holder.itemView.setFocusable(false);
        } else {
            holder.itemView.setFocusable(true);
            resetView(holder, VIEW_TYPE_CONTENT);
            updateItemView(holder, item, VIEW_TYPE_CONTENT, position);

            // setOnFocusChangeListener replaces any earlier listener, so each bind leaves exactly
            // one listener on the recycled view.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Gaining focus scales the card to 1.05 and sets the selector background;
                        // losing focus only scales it back to 1.0.
                        scaleAnimation(holder.mGridItem, (float) 1.05);
                        holder.mGridItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.topic_list_item_selector));
                    } else {
                        scaleAnimation(holder.mGridItem, (float) 1.0);
                        
                    }
                }
            });
        }
    }

    /**
     * Each axis animates from the view's current scale to the target over 400 ms, slowing toward
     * the end; a null view is skipped.
     */
    private void scaleAnimation(View view, float scale) {
        if (view != null) {
            //设置缩放动画
            ObjectAnimator scaleXs = ObjectAnimator.ofFloat(view, "scaleX", scale);
            ObjectAnimator scaleYs = ObjectAnimator.ofFloat(view, "scaleY", scale);

            //设置动画的播放时间
            AnimatorSet animatorSets = new AnimatorSet();
            animatorSets.setDuration(400);
            animatorSets.setInterpolator(new DecelerateInterpolator());
            animatorSets.playTogether(scaleXs, scaleYs);
            animatorSets.start();

        }
    }

    @Override
    public int getItemCount() {
        return (mItems == null)?0:mItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mLogoImageView;
        private TextView mTextView1;
        private TextView mTextView2;
        private TextView mTextView3;
        private TextView mHeadTv;
        private RelativeLayout mGridItem;
        
        /**
         * Looks up every id in whichever layout was inflated; ids that layout does not contain
         * leave their fields null.
         */
        public MyViewHolder(View convertView) {
            super(convertView);
            mLogoImageView = (ImageView) convertView.findViewById(R.id.grid_item_logo);
            mTextView1 = (TextView) convertView.findViewById(R.id.grid_item_title);
            mTextView2 = (TextView) convertView.findViewById(R.id.grid_item_episode);
            mTextView3 = (TextView) convertView.findViewById(R.id.grid_item_last_duration);
            mHeadTv    = (TextView) convertView.findViewById(R.id.tvHead);
            mGridItem = (RelativeLayout) convertView.findViewById(R.id.gridview_item);
        }
    }
    
    public void setRv(RecyclerView rv) {
        this.rv = rv;
    }
    
    /**
     * 重置view以便重用
     */
    private void resetView(MyViewHolder viewHolder, int type) {
        // The placeholder stays until Glide delivers the new logo, so a recycled row does not keep
        // the previous item's picture while loading.
        viewHolder.mLogoImageView.setImageResource(R.drawable.default5);
        viewHolder.mTextView1.setText("");
        viewHolder.mTextView2.setText("");
        viewHolder.mTextView3.setText("");
    }

    private void updateItemView(MyViewHolder viewHolder, PlayHistory bean, int type, int position) {
        // The logo path is appended to a fixed base address, and RoundedCornersTransformation is
        // applied with CornerType.ALL.
        Glide.with(mContext)
                .load("http://media.example/client" + bean.getVideoLogo())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(viewHolder.mLogoImageView);

        viewHolder.mTextView1.setText(""+bean.getContentTitle());
        viewHolder.mTextView2.setText(""+bean.getLastlessonTitle());

        // A null position shows the " 0:00 " text.
        if (bean.getLastPlayDuration() != null && !bean.getLastPlayDuration().equals("")) {
            // 没有记录播放进度时从数据库中取
            if(bean.getLastPlayDuration() == 0) {
                // Reads stored durations by the last lesson title and writes the first one's value
                // into the bean, which must parse as an int. A non-zero value written back skips
                // this lookup on later binds.
                List<PlayDuration> lsItem = DBHelper.getInstance(mContext).getPlayDurationItem(bean.getLastlessonTitle());
                if (lsItem != null && lsItem.size() > 0) {
                    PlayDuration historyItem = lsItem.get(0);
                    bean.setLastPlayDuration(Integer.parseInt(historyItem.getCurrentDuration()));
                }
            }

            // 毫秒转为 时:分:秒
            String shi, fen, miao;
            // The value is in milliseconds. 3,725,000 ms gives 1 hour ("01:"), 62 minutes mod 60
            // ("02:") and 5 seconds ("05"), shown as " 01:02:05 ". Under an hour the hour part is
            // empty: 125,000 ms shows " 02:05 ".
            int tmpTime = bean.getLastPlayDuration() /60 /1000 /60;
            if (tmpTime == 0) {
                shi = "";
            } else if (tmpTime < 10) {
                shi = "0" + tmpTime + ":";
            } else {
                shi = tmpTime + ":";
            }
            tmpTime = bean.getLastPlayDuration() /60 /1000 %60;
            if (tmpTime < 10)
                fen = "0" + tmpTime + ":";
            else
                fen = tmpTime + ":";
            tmpTime = (bean.getLastPlayDuration() %60000) /1000;
            if (tmpTime < 10)
                miao = "0" + tmpTime;
            else
                miao = "" + tmpTime;
            viewHolder.mTextView3.setText(" " + shi + fen + miao + " ");
        } else
            viewHolder.mTextView3.setText(" 0:00 ");

    }
}
