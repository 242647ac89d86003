/*
 * Binds up to five catalog entries into a RecyclerView of image-and-label cells, and the cell at
 * position 4 shows a fixed label and a bundled drawable instead of list data. The host passes the
 * list through setItems and a listener through setOnItemListener; getItemCount reads the list
 * directly, so setItems must run before the adapter is attached. In each bound cell the image view
 * is the interactive element. It reports clicks, focus changes and left or right D-pad presses to
 * the listener, and it consumes D-pad down presses.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.TopicCataloginfoBean;

import java.util.List;

public class ChilderBottomAdapter extends RecyclerView.Adapter<ChilderBottomAdapter.RecyclerViewHolder>{

    private LayoutInflater mLayoutInflater;

    /**
     * Only positions 0 to 3 ever show data from this list once it has five or more entries,
     * because position 4 is the fixed entry.
     */
    private List<TopicCataloginfoBean.CatalogInfo> mCatalogInfoBeans;
    private OnChilderBottomAdapterItemListener mOnItemListener;
    private Context mContext;

    public ChilderBottomAdapter(Context context){
        mLayoutInflater=LayoutInflater.from(context);
        mContext=context;
        // Stable ids here are just positions (see getItemId), so RecyclerView treats whatever sits
        // at a given index as the same item across refreshes.
        setHasStableIds(true);
    }

    /**
     * Stores the reference without copying or notifying, so the caller triggers the refresh after
     * replacing the list.
     */
    public void setItems( List<TopicCataloginfoBean.CatalogInfo> data){
        mCatalogInfoBeans=data;
    }

    public void setOnItemListener(OnChilderBottomAdapterItemListener listener){
        mOnItemListener=listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Caps the cell count at five. For example, 12 entries give 5 cells and 3 entries give 3
        // cells, with no fixed entry in the second case.
        return mCatalogInfoBeans.size()<=5?mCatalogInfoBeans.size():5;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {
        // Position 4 only exists when the list has five or more entries. In that case the fifth
        // data entry is never displayed, and this label and drawable take its place.
        if(position==4){
            viewHolder.mTextView.setText("更多小伙伴");
            Glide.with(mContext).load(R.drawable.home_img_partner_more).into(viewHolder.ImageView);
        }else {
            viewHolder.mTextView.setText(mCatalogInfoBeans.get(position).getCatalogName());
            // Loads the first cover image of the entry, so each entry needs at least one cover
            // image.
            Glide.with(mContext).load(mCatalogInfoBeans.get(position).getCoverImages().get(0).getImageUrl()).into(viewHolder.ImageView);
        }
        //将position保存在itemView的Tag中，以便点击时进行获取
        viewHolder.itemView.setTag(position);
        //设置按下事件处理
        if (mOnItemListener != null) {
            // The click handler is attached only if a listener was already set at bind time. It
            // passes the text view rather than the clicked image, together with the holder's live
            // layout position.
            viewHolder.ImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=viewHolder.getLayoutPosition();
                    mOnItemListener.onItemClick(viewHolder.mTextView, position);
                }
            });
        }
        // Reports the position captured at bind time, while the click handler reads the live
        // layout position.
        viewHolder.ImageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mOnItemListener.onItemFocusChange(position,viewHolder.ImageView,viewHolder.mTextView,hasFocus);
            }
        });

        viewHolder.ImageView.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v,int keyCode, KeyEvent event) {
                // Any action other than ACTION_UP is forwarded, including repeats. The method
                // still returns false, so default focus movement also runs.
                if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT&&event.getAction()!=KeyEvent.ACTION_UP) {
                    mOnItemListener.onItemKeyListenerRight(position,v,keyCode, event);
                } else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT&&event.getAction()!=KeyEvent.ACTION_UP){
                    mOnItemListener.onItemKeyListenerLeft(position,v,keyCode, event);
                }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN&&event.getAction()!=KeyEvent.ACTION_UP){
                    // Consuming D-pad down stops the default focus search, so focus never moves
                    // below this row from here.
                    return true;
                }
                return false;
            }
        });

    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent so layout params resolve, but does not attach, because RecyclerView
        // adds the view itself.
        RecyclerViewHolder viewHolder=new RecyclerViewHolder(mLayoutInflater.inflate(R.layout.childer_bottom_recyclerview_item,parent, false));
        return viewHolder;
    }

     /**
      * Caches the label and image views, looked up once for each inflated cell.
      */
     class RecyclerViewHolder extends RecyclerView.ViewHolder{

        private TextView mTextView;
        private ImageView ImageView;
        public RecyclerViewHolder(View convertView) {
            super(convertView);
             mTextView= (TextView) convertView.findViewById(R.id.channel_category_item_tv);
             ImageView=(ImageView)convertView.findViewById(R.id.channel_category_item_iv);
        }
    }

    /**
     * Callbacks implemented by the host. The view passed to onItemClick is the cell's text view.
     */
    public interface OnChilderBottomAdapterItemListener{
        void onItemClick(View view,int postion);
        void onItemFocusChange(int position,ImageView imageView,TextView textView, boolean focus);
        void onItemKeyListenerLeft(int position, View v, int keyCode, KeyEvent event);
        void onItemKeyListenerRight(int position, View v, int keyCode, KeyEvent event);
    }
}
