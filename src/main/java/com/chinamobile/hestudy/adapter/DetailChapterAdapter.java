/*
 * Lists chapter names in a RecyclerView and highlights one of them. The row whose position equals
 * chapterSelset is drawn in the highlight colour, and every other row is white. setItem supplies
 * the list and the initial selected index. After that, focusing a row records it as selected and
 * highlights it, and losing focus turns it white again. Focus and key listeners are installed only
 * when a listener was set before binding, and on the last row the down key is consumed so focus
 * stays in the list.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentNavInfoBean;

import java.util.List;

public class DetailChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<ContentNavInfoBean> mBeans;
    private OnChapterItemListener mListener;
    private Context mContext;
    /**
     * Index of the highlighted chapter. It starts from setItem and is then overwritten on each
     * focus gain, so a later bind highlights the most recently focused row.
     */
    private int chapterSelset=0;
    private int count=0;
    public DetailChapterAdapter(Context context) {
        mContext=context;
        mLayoutInflater=LayoutInflater.from(mContext);
    }

    public void setChapteOnItemListener(OnChapterItemListener listener){
        mListener=listener;
    }

    /**
     * Replaces the list and selected index without notifying, so the caller triggers the refresh.
     */
    public void setItem(List<ContentNavInfoBean> bean,int chapterSelset){
        mBeans =bean;
        this.chapterSelset = chapterSelset;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.chapter_name.setText(mBeans.get(position).getNavName());
        // Resets to white first because holders are reused. Without this, a recycled row could
        // keep the highlight from an earlier position.
        myViewHolder.chapter_name.setTextColor(mContext.getResources().getColor(R.color.white));
        if(position==chapterSelset){
            myViewHolder.chapter_name.setTextColor(mContext.getResources().getColor(R.color.detail_yellow));
        }
         if(mListener != null){
             myViewHolder.layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                 @Override
                 public void onFocusChange(View view, boolean hasfocus) {
                     mListener.onItemFocusChange(myViewHolder.layout,position,hasfocus);
                     if(hasfocus){
                         // Records this row as selected so the next bind of this position draws it
                         // highlighted.
                         chapterSelset=position;
                         myViewHolder.chapter_name.setTextColor(mContext.getResources().getColor(R.color.detail_yellow));
                     }else{
                         myViewHolder.chapter_name.setTextColor(mContext.getResources().getColor(R.color.white));
                     }
                 }
             });

             myViewHolder.layout.setOnKeyListener(new View.OnKeyListener() {
                 @Override
                 public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
                     // Consumes down only on the last row. For example, with 6 chapters only
                     // position 5 blocks it, and other rows let focus move down normally.
                     if(keycode==KeyEvent.KEYCODE_DPAD_DOWN && position == mBeans.size()-1)
                         return true;
                     return false;
                 }
             });
         }
    }

    @Override
    public int getItemCount() {
        // Dereferences mBeans, so setItem must run before the adapter is attached.
        return mBeans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=mLayoutInflater.inflate(R.layout.detail_chapter_recycler_item,parent,false);
        return new MyViewHolder(view);
    }

    /**
     * layout is the focusable row that carries the listeners, and chapter_name is recoloured on
     * bind and on focus.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView chapter_name;
        private ImageView chapter_linee;
        LinearLayout layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            layout=(LinearLayout) itemView.findViewById(R.id.linnearlayout);
            chapter_name=(TextView) itemView.findViewById(R.id.item_detail_chaper);
            chapter_linee=(ImageView)itemView.findViewById(R.id.chapter_linee);
        }
    }

    /**
     * The host receives the row layout, the bind-time position and the new focus state.
     */
    public interface  OnChapterItemListener{
          void  onItemClick(View view,int postion);
          void  onItemFocusChange(View view,int postion,boolean focus);
    }
}
