/*
 * Shows a vertical list of catalog rows, each with a title and a one-row horizontal grid of
 * courses. The constructor builds one BrandSubAdapter per entry in listData, and row i later uses
 * the sub adapter at list index i, so data and listData must describe the same rows in the same
 * order. Each bind attaches that row's sub adapter and sets a shadow view from the course count. A
 * scroll listener then hides the shadow after scrolling right and shows it again after scrolling
 * left.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.result.CourseList;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandHolder> {

    private List<Catalog> data;
    private List<BrandSubAdapter> adapters = new ArrayList<>();
    private int color;

    public BrandAdapter(Context context, List<Catalog> data, SparseArray<CourseList> listData, int color) {
        this.color = color;
        this.data = data;
        // SparseArray.get(i) looks up by key, not by index, so this loop expects keys 0 to size-1.
        // A missing key returns null, and reading its list then throws.
        for (int i = 0; i < listData.size(); i++) {
            adapters.add(new BrandSubAdapter(context, listData.get(i).list));
        }
    }

    @Override
    public BrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(final BrandHolder holder, int position) {
        holder.title.setText(data.get(position).catalogName);
        RecyclerView.Adapter adapter = holder.recyclerView.getAdapter();
        // The row's own sub adapter is attached whenever the holder does not already show it.
        if (adapter != adapters.get(position)) {
            holder.recyclerView.setAdapter(adapters.get(position));
        }
        // A row with fewer than five courses never shows the shadow. For example, with 3 courses
        // it is GONE, and with 7 it starts VISIBLE.
        holder.shadow.setVisibility(holder.recyclerView.getAdapter().getItemCount() < 5 ? View.GONE : View.VISIBLE);
        // Holders are recycled across rows, so the listener from an earlier bind is removed first.
        // Without this, listeners would pile up on the same grid.
        if (holder.scrollListener != null) {
            holder.recyclerView.removeOnScrollListener(holder.scrollListener);
        }
        holder.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Calls with no horizontal movement are ignored. A positive dx (moving right)
                // hides the shadow, and a negative one shows it.
                if (dx != 0) {
                    holder.shadow.setVisibility(dx > 0 ? View.GONE : View.VISIBLE);
                }
            }
        };
        holder.recyclerView.addOnScrollListener(holder.scrollListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class BrandHolder extends RecyclerView.ViewHolder {

        ImageView shadow;
        TextView title;
        HorizontalGridView recyclerView;
        RecyclerView.OnScrollListener scrollListener;

        BrandHolder(View itemView) {
            super(itemView);
            shadow = (ImageView) itemView.findViewById(R.id.brand_item_shadow);
            title = (TextView) itemView.findViewById(R.id.brand_item_title);
            // The holder is an inner class, so it reads the adapter's color. A color of 0 gives a
            // white title, and any other value gives a black one.
            if (color == 0) {
                title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            } else {
                title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
            }
            recyclerView = (HorizontalGridView) itemView.findViewById(R.id.brand_children);
            // One row makes the HorizontalGridView lay its items out side by side and scroll
            // sideways.
            recyclerView.setNumRows(1);
        }

    }

}
