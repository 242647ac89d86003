/*
 * Shows catalog entries on the search screen as image cards whose captions are hidden. A click
 * hands the bound Catalog to the owning SearchActivity's dispatchPages. Pressing up moves focus
 * into the activity's default result list when that view exists. Each holder is stored as its
 * card's tag, so the focus listener can reach the caption from the view alone.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.ui.activity.SearchActivity;
import com.chinamobile.hestudy.ui.custom.ImageCardView;

import java.util.List;

public class SearchCatalogAdapter extends RecyclerView.Adapter<SearchCatalogAdapter.DefaultAdapter> {

    private Context mContext;
    private List<Catalog> catalogList;
    private SearchActivity activity;
    private boolean starBabyStyle;

    class DefaultAdapter extends RecyclerView.ViewHolder {
        private ImageCardView imageView;
        private TextView itemName;

        private DefaultAdapter(View itemView) {
            super(itemView);
            imageView = (ImageCardView) itemView.findViewById(R.id.category_sub_image);
            itemName = (TextView) itemView.findViewById(R.id.category_sub_text);
            // Captions start hidden in this grid, but the focus listener below still updates their
            // selected state and colour.
            itemName.setVisibility(View.GONE);
        }
    }

    public SearchCatalogAdapter(Context context, List<Catalog> list, boolean starBabyStyle, SearchActivity activity) {
        mContext = context;
        catalogList = list;
        this.starBabyStyle = starBabyStyle;
        this.activity = activity;
    }

    @Override
    public DefaultAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new DefaultAdapter(view);
    }

    @Override
    public void onBindViewHolder(DefaultAdapter holder, int position) {
        final Catalog catalog = catalogList.get(position);
        holder.imageView.setTag(holder);
        // Takes the first cover image, so every catalog must carry at least one.
        holder.imageView.setImageUrl(catalog.coverImages.get(0).imageUrl);
        holder.imageView.setOnFocusChangeListener((v, b) -> {
            // The holder comes from the tag rather than the captured parameter, which ties the
            // listener to whichever holder the view belongs to.
            DefaultAdapter defaultAdapter = (DefaultAdapter) v.getTag();
            defaultAdapter.itemName.setSelected(b);
            // Focused text is opaque white; unfocused text uses bg_white_1.
            defaultAdapter.itemName.setTextColor(b ? Color.WHITE : ContextCompat.getColor(mContext, R.color.bg_white_1));
        });
        holder.imageView.setOnClickListener(v -> {
            // Passes the Catalog captured when this card was bound.
            activity.dispatchPages(catalog);
        });
        holder.imageView.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of D-pad up is handled, and only when the activity's default view
            // exists.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (activity.mSearchDefaultView != null) {
                    activity.mSearchDefaultView.requestFocus();
                }
            }
            // Returning false lets the system's own focus handling still run after the redirect.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return catalogList == null ? 0 : catalogList.size();
    }

}
