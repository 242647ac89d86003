/*
 * Shows a vertical list of catalog rows, each with a title and its own horizontal RecyclerView of
 * content cards. The constructor builds one BrandSubAdapter per row up front. A recycled row
 * holder only swaps in the adapter for its new position, so the inner lists are never rebuilt. A
 * shadow image per row is shown or hidden based on the inner list's first visible item and its
 * scroll direction.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.bean.TopicCataloginfoBean;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandHolder> {
    private Context context;
    private List<TopicCataloginfoBean.CatalogInfo> data;
    /**
     * Indexed by row position, so its order and size must match data: one sub-adapter per catalog
     * entry.
     */
    private List<BrandSubAdapter> adapters = new ArrayList<>();

    public BrandAdapter(Context context, List<TopicCataloginfoBean.CatalogInfo> data, SparseArray<ContentListBean> listData) {
        this.context = context;
        this.data = data;
        // listData.get(i) looks up key i, not the i-th entry, so the keys are expected to run from
        // 0 to size() - 1.
        for (int i=0; i< listData.size(); i++){
            BrandSubAdapter temp = new BrandSubAdapter(context, listData.get(i).getContentList());
            adapters.add(temp);
        }
    }

    @Override
    public BrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final BrandHolder holder, int position) {
        holder.title.setText(data.get(position).getCatalogName());
        RecyclerView.Adapter adapter = holder.recyclerView.getAdapter();
        // The row's sub-adapter is attached whenever the holder shows a different one.
        if (adapters.get(position)!=adapter){
            holder.recyclerView.setAdapter(adapters.get(position));
        }
        // findFirstVisibleItemPosition returns -1 when nothing is laid out yet, which leaves the
        // shadow as it was. At position 0, the shadow shows only if the row has more than 4 items.
        int p = holder.layoutManager.findFirstVisibleItemPosition();
        if (p == 0){
            holder.shadow.setVisibility(holder.recyclerView.getAdapter().getItemCount()>4?View.VISIBLE:View.GONE);
        }
        // The holder is recycled, so listeners from earlier binds are cleared first. Otherwise
        // each rebind would stack another listener on the same inner list.
        holder.recyclerView.clearOnScrollListeners();
        holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Back at the start of the row, this counts the laid-out children rather than the
                // adapter's item count.
                int first = holder.layoutManager.findFirstVisibleItemPosition();
                if (first == 0){
                    int childCount = holder.layoutManager.getChildCount();
                    holder.shadow.setVisibility(childCount>4?View.VISIBLE:View.GONE);
                }
                // Horizontal movement decides last: dx = 12 (moving toward later items) hides the
                // shadow, and dx = -12 shows it.
                if (dx != 0){
                    holder.shadow.setVisibility(dx>0?View.GONE:View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class BrandHolder extends RecyclerView.ViewHolder{
        TextView title;
        RecyclerView recyclerView;
        ImageView shadow;
        LinearLayoutManager layoutManager;

        BrandHolder(View itemView) {
            super(itemView);
            shadow = (ImageView) itemView.findViewById(R.id.brand_item_shadow);
            title = (TextView) itemView.findViewById(R.id.brand_item_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.brand_children);
            // Each holder needs its own layout manager, because a layout manager cannot be shared
            // between RecyclerViews.
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }
}
