/*
 * Lists channel names as focusable text rows in a RecyclerView. Each focus change is reported to
 * the OnItemListener. The row turns white when focused and light gray when not. DPAD_UP is
 * consumed on the first row, and binding position 0 requests focus for that row.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

import java.util.List;

public class StudentChannelAdapter extends RecyclerView.Adapter<StudentChannelAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> mDatas;
    private OnItemListener mItemListener;

    public StudentChannelAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView mChannelName;

        public MyViewHolder(View itemView) {
            super(itemView);
            mChannelName = (TextView) itemView.findViewById(R.id.tv_student_channel);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.student_channel_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String s = mDatas.get(position);
        holder.mChannelName.setText(s);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                int layoutPosition = holder.getLayoutPosition();
                // Called on both focus gain and focus loss, before the colour changes. The
                // listener is used without a null check, so setOnItemListener must run before any
                // row can take focus.
                mItemListener.onItemSelected(view, layoutPosition);
                if (focus) {
                    holder.mChannelName.setTextColor(Color.WHITE);
                } else {
                    holder.mChannelName.setTextColor(mContext.getResources().getColor(R.color.light_gray));

                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                int layoutPosition = holder.getLayoutPosition();
                int action = keyEvent.getAction();
                // Consumes only the key-down of DPAD_UP on layout position 0. The matching key-up
                // and every other key or row are left to default handling.
                if (action == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_DPAD_UP && layoutPosition == 0) {
                    return true;
                }
                return false;
            }
        });
        if (position == 0){
            // Runs on every bind of position 0, including a rebind after scrolling back, so focus
            // returns to the first row each time.
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives a count of 0.
        return (mDatas != null && !mDatas.isEmpty()) ? mDatas.size() : 0;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.mItemListener = listener;

    }

    public interface OnItemListener {

        public void onItemSelected(View view, int i);
    }

}
