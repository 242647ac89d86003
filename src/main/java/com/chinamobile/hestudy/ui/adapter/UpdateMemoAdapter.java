/*
 * Shows a list of strings as single-text rows. Each string is set on the inflated item root, which
 * is cast to TextView, so item_single_text's root must be a TextView.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

import java.util.List;

public class UpdateMemoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> listData;

    public UpdateMemoAdapter(Context context, List<String> messages) {
        this.listData = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; no child views
        // need caching because the root itself is the text.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_text, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
}
