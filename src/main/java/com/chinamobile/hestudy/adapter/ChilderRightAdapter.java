/*
 * Shows up to five content entries as image-and-title cells, where the whole item view is the
 * focusable and clickable element. Glide loads each image from a fixed URL prefix plus the entry's
 * logo path, applies rounded corners on every corner, and uses one drawable as both the
 * placeholder and the error image. A focused cell marks its title text view as selected. The host
 * receives clicks and left D-pad presses through the listener, and up presses on the first cell
 * are consumed.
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
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;

import java.util.List;

public class ChilderRightAdapter extends RecyclerView.Adapter<ChilderRightAdapter.RecyclerViewHolder> {

    private LayoutInflater mLayoutInflater;

    /**
     * Set by setItems and dereferenced by getItemCount, so the list must be assigned before the
     * adapter is attached.
     */
    private List<ContentInfoBean> mCatalogInfoBeans;

    private OnChilderRightAdapterItemListener mOnItemListener;

    private Context mContext;

    public ChilderRightAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        // No stable ids, so getItemId keeps its default and RecyclerView matches cells only by
        // position.
        setHasStableIds(false);
    }

    public void setItems( List<ContentInfoBean> data){
        mCatalogInfoBeans =data;
    }
    public void setOnItemListener(OnChilderRightAdapterItemListener listener){
        mOnItemListener=listener;
        }
    @Override
    public int getItemCount() {
        // Caps the cell count at five. For example, 8 entries give 5 cells. No position is
        // reserved for a fixed entry, so positions 0 to 4 all come from data.
        return mCatalogInfoBeans.size()<=5?mCatalogInfoBeans.size():5;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {
        viewHolder.mTextView.setText(mCatalogInfoBeans.get(position).getContentName());
        // The logo path is relative and gets the fixed prefix prepended. The same drawable shows
        // while loading and if the load fails.
        Glide.with(mContext).load("http://m.studyhost.example/client"+mCatalogInfoBeans.get(position).getMiddleLogo()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext,6,0, RoundedCornersTransformation.CornerType.ALL))).apply(RequestOptions.placeholderOf(R.drawable.home_img_loading_3)).apply(RequestOptions.errorOf(R.drawable.home_img_loading_3)).into(viewHolder.ImageView);
        //将position保存在itemView的Tag中，以便点击时进行获取
        viewHolder.itemView.setTag(position);
        //设置按下事件处理
        if (mOnItemListener != null) {
            // The handler is wired only when a listener exists at bind time. It reports the title
            // view and the holder's live layout position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=viewHolder.getLayoutPosition();
                    mOnItemListener.onItemClick(viewHolder.mTextView, position);
                }
            });
        }
        viewHolder.itemView.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v,int keyCode, KeyEvent event) {
                // Left presses go to the listener with the bind-time position and are consumed, so
                // the default focus search never runs and focus moves only where the host moves
                // it.
                if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT&&event.getAction()!=KeyEvent.ACTION_UP) {

                    mOnItemListener.onItemKeyListenerLeft(position,v,keyCode, event);
                    return true;
                }  else if(keyCode == KeyEvent.KEYCODE_DPAD_UP&&event.getAction()!=KeyEvent.ACTION_UP){
                    // Up is consumed only on the cell bound at position 0, so focus cannot leave
                    // the top of the list. Other cells let the default up navigation run.
                    return position == 0;
                }
                return false;
            }
        });
        //焦点效果
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    viewHolder.mTextView.setSelected(true);

                } else {
                    viewHolder.mTextView.setSelected(false);

                }
            }
        });

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses a different item layout from the bottom adapter, but the holder looks up the same
        // two view ids.
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(mLayoutInflater.inflate(R.layout.childer_top_recyclerview_item,parent, false));
        return viewHolder;
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private ImageView ImageView;
        public RecyclerViewHolder(View convertView) {
            super(convertView);
            mTextView = (TextView) convertView.findViewById(R.id.channel_category_item_tv);
            ImageView=(ImageView)convertView.findViewById(R.id.channel_category_item_iv);
        }
    }

    /**
     * Only clicks and left presses are reported. Focus is handled inside the adapter, and other
     * keys keep their default behaviour.
     */
    public interface OnChilderRightAdapterItemListener{
        void onItemClick(View view,int postion);
        void onItemKeyListenerLeft(int position, View v, int keyCode, KeyEvent event);
    }
}
