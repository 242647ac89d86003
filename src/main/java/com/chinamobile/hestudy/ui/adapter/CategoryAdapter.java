/*
 * Drives a left-hand menu of category names and reports the chosen one to CategoryContract.View.
 * current holds the chosen index and aliveView its view. When focus moves to a different item,
 * setCurrent and move are called for it. A view that loses focus is marked activated, and the
 * earlier marked view is cleared, so one entry stays highlighted.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.CategoryContract;
import com.chinamobile.hestudy.model.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnFocusChangeListener {
    private CategoryContract.View mView;
    private View aliveView;
    private List<Category> mData;
    private int current = 0;

    public CategoryAdapter(CategoryContract.View view, List<Category> data) {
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
        // As long as current is 0, each bind of position 0 requests focus and reports the first
        // category again, for example after it scrolls back into view.
        if (current == 0 && position == 0) {
            textView.requestFocus();
            textView.setActivated(false);
            mView.move(mData.get(position));
            mView.setCurrent(mData.get(position).classId, current);
            aliveView = textView;
        }
        textView.setText(mData.get(position).className);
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
        Category item = mData.get(index);
        // Focus clears activation, and losing focus sets it, which keeps the last chosen item
        // marked.
        view.setActivated(!hasFocus);
        // Refocusing the current index is ignored, so moving back to it does not trigger another
        // move.
        if (hasFocus && current != index) {
            current = index;
            mView.setCurrent(item.classId, current);
            mView.move(item);
            // The previously chosen view is deactivated so that at most one entry is marked.
            if (aliveView != null) {
                aliveView.setActivated(false);
            }
            aliveView = view;
        }
    }
}
