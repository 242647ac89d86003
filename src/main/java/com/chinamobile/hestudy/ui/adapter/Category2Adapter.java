/*
 * Drives a left-hand menu of catalog names and tells Category2Contract.View which one is current.
 * current holds the index of the chosen item, and aliveView holds its view. When focus lands on a
 * different item, the view is told the new id and index and moves to that catalog. A view that
 * loses focus is marked activated, and the previously marked one is cleared, so only the last
 * chosen entry stays highlighted.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.Category2Contract;
import com.chinamobile.hestudy.model.Catalog;

import java.util.List;

public class Category2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnFocusChangeListener {
    private Category2Contract.View mView;
    private View aliveView;
    private List<Catalog> mData;
    private int current = 0;

    public Category2Adapter(Category2Contract.View view, List<Catalog> data) {
        mView = view;
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_left, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        // While current is still 0, every bind of position 0 repeats this step. That step takes
        // focus and reports the first catalog, including when the row is bound again after
        // scrolling.
        if (current == 0 && position == 0) {
            textView.requestFocus();
            textView.setActivated(false);
            mView.move2next(mData.get(position));
            // The catalogId is parsed with Integer.valueOf, so an id that is not numeric throws
            // NumberFormatException.
            mView.setCurrent(Integer.valueOf(mData.get(position).catalogId), current);
            aliveView = textView;
        }
        textView.setText(mData.get(position).catalogName);
        textView.setTag(position);
        textView.setOnFocusChangeListener(this);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int index = (int) view.getTag();
        Catalog item = mData.get(index);
        // Activation is the inverse of focus. The item that just lost focus stays activated as the
        // chosen one until another item takes over.
        view.setActivated(!hasFocus);
        // Focusing the item that is already current sends nothing, so returning to it does not
        // reload its content.
        if (hasFocus && current != index) {
            current = index;
            mView.setCurrent(Integer.valueOf(item.catalogId), current);
            mView.move2next(item);
            if (aliveView != null) {
                aliveView.setActivated(false);
            }
            aliveView = view;
        }
    }
}
