/*
 * Shows each string of the given list as one TextView row in a RecyclerView; the list is kept by
 * reference, not copied.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

import java.util.List;

public class UpdateMemoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> listData;
    public UpdateMemoAdapter(Context context,List<String> listData){
        this.listData=listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // item_single_text view.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_text,parent,false)){};
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast relies on item_single_text having a TextView as its root.
        TextView t=(TextView)holder.itemView;
        t.setText(listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

}
