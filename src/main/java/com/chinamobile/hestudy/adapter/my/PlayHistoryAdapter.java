/*
 * Fills grid cells of play history from PlayHistory items: a logo loaded through Glide, the course
 * title, the last lesson title and the last play position as time text. When an entry's position
 * is zero, the duration stored under its last lesson title in DBHelper is read and written back
 * into the bean before formatting. setHistoryItemList copies the caller's list into a separate
 * field. After setGridView, a Handler path restyles one visible cell's background.
 */
package com.chinamobile.hestudy.adapter.my;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.ListBaseAdapter;
import com.chinamobile.hestudy.db.PlayDuration;
import com.chinamobile.hestudy.db.PlayHistory;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryAdapter extends ListBaseAdapter<PlayHistory> {

    private GridView mgridview;
    /**
     * Filled by setHistoryItemList with the passed references; getView reads its items from
     * mItems, not from this list.
     */
    private List<PlayHistory> myItemPlayHistoryList = new ArrayList<PlayHistory>();
    private List<PlayDuration> myItemPlayDurationList = new ArrayList<PlayDuration>();
    
    public PlayHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        
         int type = getItemViewType(position);
         ViewHolder viewHolder;
         if (null == convertView) {
         convertView = inflateTypeView(type);
         viewHolder = new ViewHolder();
         setViewHolder(viewHolder, convertView, type);
         convertView.setTag(viewHolder);
         } else {
         viewHolder = (ViewHolder) convertView.getTag();
         }
        // Attached on every getView, replacing the previous listener; a click only writes a log
        // line.
        viewHolder.mLogoImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.e("sjd","A:");
            }
        });
         // Reset runs before the fill, so the placeholder logo shows while Glide loads and no text
         // from the cell's last item remains.
         resetView(viewHolder, type);
         PlayHistory bean = mItems.get(position);
         updateItemView(viewHolder, bean, type, position);

         return convertView;

    }

    private View inflateTypeView(int type) {
        View view = null;
        view = mLayoutInflater.inflate(R.layout.play_history_list_activity_gridview_item, null);
       
        return view;
    }

    /**
     * 重置view以便重用
     */
    private void resetView(ViewHolder viewHolder, int type) {
        viewHolder.mLogoImageView.setImageResource(R.drawable.default5);
        viewHolder.mTextView1.setText("");
        viewHolder.mTextView2.setText("");
        viewHolder.mTextView3.setText("");
    }

    private void updateItemView(ViewHolder viewHolder, PlayHistory bean, int type, int position) {

        Glide.with(mContext)
                .load("http://media.example/client" + bean.getVideoLogo())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(viewHolder.mLogoImageView);

        viewHolder.mTextView1.setText(""+bean.getContentTitle());
        viewHolder.mTextView2.setText(""+bean.getLastlessonTitle());

        // A null position shows " 0:00 ", while a zero position with no stored record formats as "
        // 00:00 ".
        if (bean.getLastPlayDuration() != null && !bean.getLastPlayDuration().equals("")) {
            // 没有记录播放进度时从数据库中取
            if(bean.getLastPlayDuration() == 0) {
                // Takes the first stored record for this lesson title, whose current duration must
                // parse as an int. Once a non-zero value is written back, later binds skip this
                // lookup.
                List<PlayDuration> lsItem = DBHelper.getInstance(mContext).getPlayDurationItem(bean.getLastlessonTitle());
                if (lsItem != null && lsItem.size() > 0) {
                    PlayDuration historyItem = lsItem.get(0);
                    bean.setLastPlayDuration(Integer.parseInt(historyItem.getCurrentDuration()));
                }
            }

            // 毫秒转为 时:分:秒
            String shi, fen, miao;
            // The value is in milliseconds. 600,000 ms gives hours 0 (""), minutes 10 ("10:") and
            // seconds 0 ("00"), shown as " 10:00 "; 36,000,000 ms shows " 10:00:00 ".
            int tmpTime = bean.getLastPlayDuration() /60 /1000 /60;
            if (tmpTime == 0) {
                shi = "";
            } else if (tmpTime < 10) {
                shi = "0" + tmpTime + ":";
            } else {
                shi = tmpTime + ":";
            }
            // Minutes past the hour: dividing by 60 and then 1000 gives whole minutes, the same as
            // dividing by 60,000.
            tmpTime = bean.getLastPlayDuration() /60 /1000 %60;
            if (tmpTime < 10)
                fen = "0" + tmpTime + ":";
            else
                fen = tmpTime + ":";
            // Seconds past the minute: the remainder below 60,000 ms, divided by 1000.
            tmpTime = (bean.getLastPlayDuration() %60000) /1000;
            if (tmpTime < 10)
                miao = "0" + tmpTime;
            else
                miao = "" + tmpTime;
            viewHolder.mTextView3.setText(" " + shi + fen + miao + " ");
        } else {
            viewHolder.mTextView3.setText(" 0:00 ");
        }
    }


    private void setViewHolder(ViewHolder viewHolder, View convertView, int type) {
    
        viewHolder.mLogoImageView = (ImageView) convertView.findViewById(R.id.grid_item_logo);
        viewHolder.mTextView1 = (TextView) convertView.findViewById(R.id.grid_item_title);
        viewHolder.mTextView2 = (TextView) convertView.findViewById(R.id.grid_item_episode);
        viewHolder.mTextView3 = (TextView) convertView.findViewById(R.id.grid_item_last_duration);

    }

    private static class ViewHolder {

        private ImageView mLogoImageView;
        private TextView mTextView1;
        private TextView mTextView2;
        private TextView mTextView3;
    }
    public void setHistoryItemList(List<PlayHistory> itemList){
        
        // itemList must be non-null.
        myItemPlayHistoryList.clear();
        myItemPlayHistoryList.addAll(itemList);
        
    }
    
    public void setGridView(GridView gridv){
        this.mgridview = gridv;
    }
    
    /**
     * Bound to the creating thread's looper. It restyles the laid-out child for the position in
     * arg1, skips it when that position is not laid out, and needs setGridView called first.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The child index is the position minus the first visible position: position 2 with 4
            // first visible gives -2, for which getChildAt returns null.
            View child = mgridview.getChildAt(msg.arg1 - mgridview.getFirstVisiblePosition());
            if (child == null) {
                return;
            }
            RelativeLayout re = (RelativeLayout)child.findViewById(R.id.gridview_item);
            re.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.topic_list_item_selector));
        }
    };

    /**
     * The restyle runs later on the handler's thread. i is sent in arg1.
     */
    public void updateItemData(int i) {
       // obtain reuses a message from the shared pool instead of allocating one.
       Message msg = Message.obtain();
        msg.arg1 = i;
        handler.sendMessage(msg);
    }
    
    
}
