/*
 * Fills a vertical list of grade labels for D-pad navigation and keeps track of which row has
 * focus. Each bound row stores its position in its view tag; when the row gains focus that
 * position goes into currentSelected and is reported to the selection listener. One key listener,
 * shared by all rows, reads currentSelected to stop focus at the list ends and tells the focus
 * listener when focus leaves sideways. Both listeners are called without a null check, so they
 * must be set before rows receive focus, clicks or keys.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.libinterface.OnItemChangeListener;

import java.util.List;

public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.MyHolder> {
    private Context mContext;
    private List<String> mDatas;
    private OnItemChangeListener.onItemSelectedListener mSelectedListener;
    private OnItemChangeListener.OnItemFocusChangeListener mOnItemFocusListener;
    /**
     * Position of the row that last gained focus. It starts at 0 and the key listener uses it for
     * its first-row and last-row checks.
     */
    private int currentSelected;
    /**
     * Snapshot of currentSelected, taken on a click or when focus leaves through right or left. It
     * stays 0 until one of those happens.
     */
    private int lastSelectedIndex;


    public GradeAdapter(Context context, List<String> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
        currentSelected = 0;
    }

    /**
     * Only the list reference changes. currentSelected is not reset, so after a shorter list is
     * swapped in it can point past the end until another row gains focus.
     */
    public void swap(List<String> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemChangeListener.onItemSelectedListener selectedListener) {

        this.mSelectedListener = selectedListener;
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grade, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        holder.itemView.setFocusable(true);
        holder.mGrade.setText(mDatas.get(position));
        holder.itemView.setOnKeyListener(mKeyListener);
        // The focus callback reads the position back from this tag, so it reports the position
        // from the holder's latest binding.
        holder.itemView.setTag(position);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentSelected = (int) holder.itemView.getTag();
                    mSelectedListener.onItemSelect(holder.itemView, currentSelected);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemFocusListener.itemOnClick();
                lastSelectedIndex = currentSelected;
            }
        });

    }

    public void setOnItemFocusChangeListener(OnItemChangeListener.OnItemFocusChangeListener onFocusListener) {
        this.mOnItemFocusListener = onFocusListener;
    }


    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key-up events pass straight through. Only the down event of each press is checked.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Consuming UP on the first row keeps focus from leaving the list upward. On
                    // any other row false is returned, so the default focus search moves to the
                    // row above.
                    if (currentSelected == 0) {
                        return true;
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // With 5 rows, DOWN is consumed once currentSelected is 4 or more.
                    if (currentSelected >= getItemCount() - 1)
                        return true;
                    return false;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT notifies the listener and then breaks to return false, so the system
                    // can still move focus to the right. LEFT below returns true, so the event is
                    // consumed.
                    mOnItemFocusListener.loseItemFocus();
                    lastSelectedIndex = currentSelected;
                    break;
                case  KeyEvent.KEYCODE_DPAD_LEFT:
                    mOnItemFocusListener.loseAndDeliverFocus();
                    lastSelectedIndex = currentSelected;
                    return true;    //彻底屏蔽掉left键
            }
            return false;
        }
    };

    public int getLastSelectedIndex() {
        return lastSelectedIndex;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {

        private TextView mGrade;
        private LinearLayout tvBg;

        public MyHolder(View itemView) {
            super(itemView);
            mGrade = itemView.findViewById(R.id.gradle_name);
            tvBg = itemView.findViewById(R.id.tv_bg);
        }
    }
}
