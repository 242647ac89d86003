/*
 * Generic list of selectable text rows that can hold plain strings, provinces or sub-grades, with
 * remote-control keys routed to an OnItemEventListener. A click reports the bind position. Left
 * and right are consumed and reported as focus loss. Up and down call onItemScroll only for rows
 * away from the two at each end. The listener has to be set before rows get clicks or keys,
 * because every handler calls it directly.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.GradeInfoBean;
import com.chinamobile.hestudy.model.result.ProvinceInfoListBean;

import java.util.ArrayList;
import java.util.List;

public class SelectorAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemEventListener mListener;

    /**
     * The empty default list is replaced by the constructor's argument.
     */
    private List<T> mData = new ArrayList<>();

    public SelectorAdapter(List<T> data) {
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_identity, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        T t = mData.get(position);
        // The label depends on the element's type; any other type leaves the text view as
        // inflated, or as it was last bound.
        if (t instanceof String) {
            myHolder.mSection.setText((String) t);
        }
        if (t instanceof ProvinceInfoListBean.ProvinceInfoBean) {
            myHolder.mSection.setText(((ProvinceInfoListBean.ProvinceInfoBean) t).getProvinceName());
        }
        if (t instanceof GradeInfoBean.SubGradeListBean) {
            myHolder.mSection.setText(((GradeInfoBean.SubGradeListBean) t).getName());
        }

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time.
                mListener.onItemClick(position);
            }
        });
        myHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();
                if (action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Consuming left and right stops the default focus move, leaving the
                        // listener to decide where focus goes.
                        mListener.onFocusLose(keyCode, position);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // With 6 items, getItemCount() - 2 is 4, so positions 0, 1, 4 and 5 skip
                        // the callback and only 2 and 3 call onItemScroll.
                        if (position < 2 || position >= getItemCount() - 2) {
                            return false;
                        }
                        mListener.onItemScroll(v, keyCode);
                    }
                }
                // Even after onItemScroll, returning false lets the default vertical focus move go
                // ahead.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        this.mListener = listener;
    }

    public interface OnItemEventListener {
        /**
         * 条目被点击
         *
         * @param position 条目位置
         */
        void onItemClick(int position);

        /**
         * 左右按键失焦
         *
         * @param position 条目位置
         * @param keyCode  按键
         */
        void onFocusLose(int keyCode, int position);

        /**
         * 上下按键移动条目
         *
         * @param v the View
         */
        void onItemScroll(View v, int keyCode);
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        private final TextView mSection;

        public MyHolder(View itemView) {
            super(itemView);
            mSection = (TextView) itemView.findViewById(R.id.gradle_name);
        }
    }
}
