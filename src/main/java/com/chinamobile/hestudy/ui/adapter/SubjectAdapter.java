/*
 * Shows subject names as a vertical list driven by D-pad keys. When an item gains focus, its
 * layout position goes to the OnItemListener. Key-downs are rate limited across the whole adapter
 * and are kept from moving focus past either end. Right is turned into a callback. The listener
 * has to be set before items gain focus or get keys.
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

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.MyViewHolder> {

    /**
     * Time of the last accepted key-down in System.currentTimeMillis() units, shared by every item
     * in the list.
     */
    private long lastTime = 0;
    private Context mContext;
    private List<String> mDatas;
    private SubjectAdapter.OnItemListener mItemListener;

    public SubjectAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public SubjectAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subject, parent, false);
        return new SubjectAdapter.MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final SubjectAdapter.MyViewHolder holder, final int position) {
        String s = mDatas.get(position);
        holder.mChannelName.setText(s);
        holder.mChannelName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Checks the view's current focus, so only gaining focus is reported.
                if (view.isFocused()) {
                    int layoutPosition = holder.getLayoutPosition();
                    mItemListener.onItemSelected(view, layoutPosition);
                }
            }
        });
        holder.mChannelName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean consumed = true;
                int layoutPosition = holder.getLayoutPosition();
                int action = keyEvent.getAction();
                if (action == KeyEvent.ACTION_DOWN) {
                    long time = System.currentTimeMillis();
                    // Presses at 1000 ms and 1200 ms: the second is consumed because 200 < 300 and
                    // lastTime stays 1000. A press at 1350 ms then passes, since 350 is not below
                    // 300.
                    if (time - lastTime < 300) {
                        return consumed;
                    }
                    // Updated for every accepted key-down, including keys such as left that go on
                    // to return false.
                    lastTime = time;
                    // Consuming up on the first item and down on the last keeps focus inside the
                    // list.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && layoutPosition == 0) {
                        return consumed;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && layoutPosition == mDatas.size() - 1) {
                        return consumed;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Passes the bind-time position, whereas the focus and boundary checks use
                        // the layout position.
                        mItemListener.onItemKeyDown(keyCode, position);
                        return consumed;
                    }
                }
                // Key-up events and unhandled key-downs such as left and inner up or down return
                // false, so default focus movement applies.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero items.
        return (mDatas == null || mDatas.isEmpty()) ? 0 : mDatas.size();
    }

    public void setOnItemListener(SubjectAdapter.OnItemListener mItemListener) {
        this.mItemListener = mItemListener;
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView mChannelName;

        public MyViewHolder(View itemView) {
            super(itemView);
            mChannelName = (TextView) itemView.findViewById(R.id.tv_student_channel);
        }
    }

    public interface OnItemListener {
        /**
         * 条目被选中
         *
         * @param position 当前条目的位置
         */
        void onItemSelected(View view, int position);

        void onItemKeyDown(int keyCode, int position);
    }
}
