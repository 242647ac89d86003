/*
 * Shows the strings of a list as an endless RecyclerView, reports focus and clicks to an
 * OnItemListener, and throttles key presses. Each bind stores the holder as the row's tag, so the
 * shared onFocusChange can recover its layout position, and attaches per-row click and key
 * listeners.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

import java.util.List;

public class ParentControlAdapter extends RecyclerView.Adapter<ParentControlAdapter.MyViewHolder> implements View.OnFocusChangeListener,View.OnClickListener {
    private  long mLastKeyDownTime = 0;
    private Context context;
    private List<String> list;
    private OnItemListener mlistener;

    public ParentControlAdapter(Context context,List<String> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        MyViewHolder holder = (MyViewHolder) v.getTag();
        if (hasFocus&&mlistener!=null){
            mlistener.onItemFocusChange(holder.itemView,holder.getLayoutPosition());
        }
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnItemListener{
        void onItemFocusChange(View v, int position);
        void onItemClick(int position,String text);
    }
    public void setOnItemListener(OnItemListener listener) {
        this.mlistener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        MyViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text_parents);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_parentcontrol_adapt, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Positions wrap onto the list; with 3 strings, position 7 shows index 1. The list must
        // not be empty, since the index is taken modulo its size.
        holder.text.setText(list.get(position % list.size()));
        holder.itemView.setTag(holder);
        holder.itemView.setOnFocusChangeListener(this);
        // The lambda captures the raw bind-time position, which can be far past the list size, not
        // the wrapped index.
        holder.itemView.setOnClickListener((v)->{
            if(mlistener!=null){
                mlistener.onItemClick(position,holder.text.getText().toString());
            }
        });

        // 80ms 内的按键全部消费
        holder.itemView.setOnKeyListener((v, keycode, event)->{
            // The action is not checked, so key-down and key-up both pass through the timer. Left
            // and right are always consumed. Any other key is consumed only within 80 ms of the
            // last one let through: a key at 0 ms passes, one at 50 ms is swallowed.
            boolean consum = true;
            long currently = System.currentTimeMillis();
            if(currently - mLastKeyDownTime >= 80) {
                mLastKeyDownTime = currently;
                if(keycode != KeyEvent.KEYCODE_DPAD_RIGHT && keycode != KeyEvent.KEYCODE_DPAD_LEFT){
                    consum = false;
                }
            }
            return consum;
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows; otherwise the count is effectively unbounded.
        return list==null?0:Integer.MAX_VALUE;
    }
}
