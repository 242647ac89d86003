/*
 * Builds a vertical list of rows, each with a title from titlist and a horizontal RecyclerView
 * driven by its own BrandHengrecyAdapt. setdata must run before the list is laid out: it stores
 * the titles and the per-row content map, and creates one child adapter per title.
 * onBindViewHolder later picks that adapter by row position. Each bind fills the child adapter
 * from the map and attaches it, sets up a mask image that shows or hides as the row scrolls, and
 * forwards the child's click and focus events to the outer OnRecycleItemListener.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.bean.ContentInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrandactivityAdapt extends RecyclerView.Adapter<BrandactivityAdapt.RecyclerViewHolder> {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<CatalogInfoBean.CatalogInfo> titlist;
    /**
     * Row contents keyed by row index, so key 0 belongs to titlist.get(0), key 1 to
     * titlist.get(1), and so on.
     */
    private Map<Integer, List<ContentInfoBean>> hengrecycleData;
    private boolean isFirst = true;
    private int count = 0;
    /**
     * One child adapter per row, in title order, so a row gets the same adapter back each time it
     * is rebound.
     */
    private List<BrandHengrecyAdapt> list = new ArrayList<>();
    /**
     * Overwritten on every bind and in setdata's loop, so it holds whichever child adapter was
     * assigned last.
     */
    private BrandHengrecyAdapt adapt;
    private OnRecycleItemListener mlistener;

    public BrandactivityAdapt(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.activity_brand_recycle, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    public void setOnItemListener(OnRecycleItemListener onItemClickListener) {
        mlistener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

        holder.textView.setText(titlist.get(position).getCatalogName());
        // Reuses the row's own child adapter rather than creating one per bind.
        adapt = list.get(position);
        // Row data is looked up with the row position as the Integer key, and a missing key passes
        // null to setItems.
        adapt.setItems(hengrecycleData.get(position));
        holder.hengrecycleview.setAdapter(adapt);

        // More than four items shows the mask, so a row of 5 gets it and a row of 4 or fewer hides
        // it.
        if (adapt.getItemCount() > 4) {
            holder.img_mask.setVisibility(View.VISIBLE);
        } else {
            holder.img_mask.setVisibility(View.GONE);
        }
        // Holders are recycled across rows, so the previous listener is removed first; without
        // this, each bind would add another listener to the same inner list.
        if (holder.scrollListener != null) {
            holder.hengrecycleview.removeOnScrollListener(holder.scrollListener);
        }
        holder.scrollListener = new RecyclerView.OnScrollListener() {
                                                       @Override
                                                       public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                           super.onScrollStateChanged(recyclerView, newState);
                                                       }

                                                       @Override
                                                       public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                           super.onScrolled(recyclerView, dx, dy);
                                                           // Scrolling toward later items (dx > 0) hides the
                                                           // mask and scrolling back (dx < 0) shows it again; a
                                                           // dx of 0 leaves it as is.
                                                           if (dx > 0) {
                                                               holder.img_mask.setVisibility(View.GONE);
                                                           }
                                                           if (dx < 0) {
                                                               holder.img_mask.setVisibility(View.VISIBLE);
                                                           }
                                                       }

                                                   };
        holder.hengrecycleview.addOnScrollListener(holder.scrollListener);
        // Events go straight to mlistener with no null check, so setOnItemListener must be called
        // before any item in a child list is clicked or focused.
        adapt.setOnItemListener(new BrandHengrecyAdapt.OnRecycleItemListener() {
            @Override
            public void onItemClick(View view, int hengposition, String contentId) {
                mlistener.onItemClick(view, hengposition, contentId);
            }

            @Override
            public void onItemFocusChange(View view, int hengposition) {
                mlistener.onItemFocusChange(view, hengposition);
            }
        });
        // Returning false consumes no keys, so key events keep their normal handling.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                return false;
            }
        });
        // Called on every bind, and a second time for row 0 on its first bind while count is still
        // 0; count then blocks that repeat on later binds.
        adapt.setFirstfocus(holder.itemView, position);
        if (position == 0 && count == 0) {

            adapt.setFirstfocus(holder.itemView, position);
            count++;
        }
    }

    /**
     * Adds one child adapter per title, so three titles add three adapters. titlist must not be
     * null, since its size drives both this loop and getItemCount.
     */
    public void setdata(List<CatalogInfoBean.CatalogInfo> titlist, Map<Integer, List<ContentInfoBean>> hengrecycleData) {
        this.titlist = titlist;
        this.hengrecycleData = hengrecycleData;
        for (int i = 0; i < titlist.size(); i++) {
            adapt = new BrandHengrecyAdapt(context);
            list.add(adapt);
        }

    }

    /**
     * Detaching the adapter lets the inner list drop its item views, and the title stays blank
     * until the holder is bound again.
     */
    public void resetItemView(RecyclerViewHolder viewHolder) {
        viewHolder.textView.setText("");
        viewHolder.hengrecycleview.setAdapter(null);
    }

    @Override
    public int getItemCount() {
        return titlist.size();
    }

    public interface OnRecycleItemListener {
        void onItemClick(View view, int position, String str);

        void onItemFocusChange(View view, int position);
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView img_mask;
        private RecyclerView hengrecycleview;
        private RecyclerView.OnScrollListener scrollListener;

        public RecyclerViewHolder(View view) {
            super(view);
            img_mask = (ImageView) view.findViewById(R.id.img_mask);
            textView = (TextView) view.findViewById(R.id.brand_title);
            hengrecycleview = (RecyclerView) view.findViewById(R.id.hengrecyclerview);
            // Set once per holder, because the inner layout manager stays with the view when the
            // holder is reused. The outer adapter's context is used because the holder class is an
            // inner class.
            hengrecycleview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            hengrecycleview.setItemAnimator(new DefaultItemAnimator());
        }
    }
}
