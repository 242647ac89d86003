/*
 * Fills grid cells of collected videos from MyCollect items, showing each video's name, a logo
 * loaded with Glide and a selection icon. The mode string in tag, set at construction or through
 * setHandleColelctTag, picks the icon state. Once the list given to setSelectItemList is
 * non-empty, matching by video name decides the icon instead. A separate Handler path restyles one
 * visible cell's background after setGridView has supplied the grid.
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
import com.chinamobile.hestudy.db.MyCollect;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends ListBaseAdapter<MyCollect> {

    /**
     * Mode "0" shows every icon as selected, "1" as unselected and "-1" hides it; any other value
     * leaves the icon as the recycled view had it.
     */
    private String tag="-1";
    private GridView mgridview;
    
    /**
     * Filled by setSelectItemList with the passed references, so clearing the caller's list later
     * does not empty this one.
     */
    private List<MyCollect> myItemSelectCollectList = new ArrayList<MyCollect>();
    public MyCollectAdapter(Context context, String tag) {
        super(context);
        this.tag = tag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
        // Only the logo and title are reset here; the icon's state is set in updateItemView.
        resetView(viewHolder, type);
        MyCollect bean = mItems.get(position);
        updateItemView(viewHolder, bean, type);

        return convertView;
    }

    private View inflateTypeView(int type) {
        View view = null;
        view = mLayoutInflater.inflate(R.layout.my_collect_list_activity_gridview_item, null);

        return view;
    }

    /**
     * 重置view以便重用
     */
    private void resetView(ViewHolder viewHolder, int type) {
        viewHolder.mLogoImageView.setImageResource(R.drawable.default5);
        viewHolder.mTextView.setText("");
    }

    private void updateItemView(ViewHolder viewHolder, MyCollect bean, int type) {

        viewHolder.mTextView.setText("" + bean.getVideoName());

        Glide.with(mContext)
                .load("http://media.example/client" + bean.getVideoLogo())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(viewHolder.mLogoImageView);
        if(tag.equals("0")){
            viewHolder.mSelectImageView.setVisibility(View.VISIBLE);
            viewHolder.mSelectImageView.setImageResource(R.drawable.item_select);
        }else if(tag.equals("1")){
            viewHolder.mSelectImageView.setVisibility(View.VISIBLE);
            viewHolder.mSelectImageView.setImageResource(R.drawable.item_unselect_new);
        }else if(tag.equals("-1")){
            
            viewHolder.mSelectImageView.setVisibility(View.INVISIBLE);
            
        }
        // With a non-empty list the loop decides the icon whatever the mode. A name match in mode
        // "0" shows it selected and stops; every other pass shows it unselected, so in modes "1"
        // and "-1" it ends visible and unselected. For example, in mode "0" with list [A, B], cell
        // B misses A, matches B and is selected, while cell C ends unselected. Bean names must be
        // non-null here.
        int COUNT = myItemSelectCollectList.size();
        for(int i=0;i < COUNT;i++){
            if(tag.equals("0") && bean.getVideoName().equals(myItemSelectCollectList.get(i).getVideoName())){
                viewHolder.mSelectImageView.setVisibility(View.VISIBLE);
                viewHolder.mSelectImageView.setImageResource(R.drawable.item_select);
                break;
            }else{
                viewHolder.mSelectImageView.setVisibility(View.VISIBLE);
                viewHolder.mSelectImageView.setImageResource(R.drawable.item_unselect_new);
            }
        }
        
        Log.d("tag", "tag"+tag);
        
        // Records the current mode string on the icon view, for code that reads that view's tag.
        viewHolder.mSelectImageView.setTag(tag);
    }

    private void setViewHolder(ViewHolder viewHolder, View convertView, int type) {

      viewHolder.mLogoImageView = (ImageView) convertView.findViewById(R.id.grid_item_logo);
      viewHolder.mTextView = (TextView) convertView.findViewById(R.id.grid_item_title);
      // At inflation the title is shown and the icon hidden; each bind then sets the icon from the
      // mode and the selection list.
      viewHolder.mTextView.setVisibility(View.VISIBLE);
      viewHolder.mSelectImageView = (ImageView) convertView.findViewById(R.id.grid_item_check);
      viewHolder.mSelectImageView.setVisibility(View.INVISIBLE);

    }

    private static class ViewHolder {

        private TextView mTextView;
        private ImageView mLogoImageView;
        private ImageView mSelectImageView;

    }
    
    
    public void setHandleColelctTag(String tag){
        this.tag = tag;
    }

    public void setSelectItemList(List<MyCollect> itemList){
        
        // itemList must be non-null; icons change only when cells are next bound.
        myItemSelectCollectList.clear();
        
        myItemSelectCollectList.addAll(itemList);
        
    }
    
    public void setGridView(GridView gridv){
        this.mgridview = gridv;
    }
    
    /**
     * The handler is bound to the looper of the thread that creates the adapter. It restyles the
     * laid-out child for the position in arg1, skips it when that position is not laid out, and
     * needs setGridView to have been called.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The child index is the position minus the first visible position: position 12 with 8
            // first visible gives child 4.
            View child = mgridview.getChildAt(msg.arg1 - mgridview.getFirstVisiblePosition());
            if (child == null) {
                return;
            }
            RelativeLayout re = (RelativeLayout)child.findViewById(R.id.gridview_item);
            re.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.topic_list_item_selector));
        }
    };

    /**
     * The restyle runs later on the handler's thread, not inside this call. i travels in arg1.
     */
    public void updateItemData(int i) {
       // obtain reuses a message from the shared pool instead of allocating one.
       Message msg = Message.obtain();
        msg.arg1 = i;
        handler.sendMessage(msg);
    }
    
    
}
