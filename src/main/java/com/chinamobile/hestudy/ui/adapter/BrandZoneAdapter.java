/*
 * Shows catalog cover cards, each as an ImageCardView loaded from the catalog's first cover image.
 * Focus changes scale the card and are passed on to an optional OnRecyclerViewItemListener, and
 * clicks go to the same listener. Both handlers are shared by all cards and find the holder
 * through the item view's tag.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.ui.custom.ImageCardView;
import com.chinamobile.hestudy.ui.custom.OnRecyclerViewItemListener;

import java.util.List;

public class BrandZoneAdapter extends RecyclerView.Adapter<BrandZoneAdapter.BrandZoneHolder> implements View.OnFocusChangeListener {

    private Context mContext;
    private List<Catalog> catalogs;
    private OnRecyclerViewItemListener itemListener;


    public BrandZoneAdapter(Context context, List<Catalog> catalogs){
        mContext = context;
        this.catalogs = catalogs;
    }

    /**
     * The listener is read each time an event fires, so it can be set or replaced after items are
     * bound. Passing null silences the callbacks.
     */
    public void setItemListener(OnRecyclerViewItemListener itemListener){
        this.itemListener = itemListener;
    }


    @Override
    public BrandZoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandZoneHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_zone, parent, false));
    }

    @Override
    public void onBindViewHolder(BrandZoneHolder holder, int position) {
        // Only the first cover image is shown. With no images, the card's image is set to null in
        // this bind. coverImages must not be null.
        if (catalogs.get(position).coverImages.size() > 0) {
            String imageUrl = catalogs.get(position).coverImages.get(0).imageUrl;
            holder.imageCardView.setImageUrl2(imageUrl);
        } else {
            holder.imageCardView.setImageUrl2(null);
        }
        // The tag gives both the shared focus handler and the click listener from the holder's
        // constructor access to the holder.
        holder.itemView.setTag(holder);
        holder.itemView.setOnFocusChangeListener(this);
    }

    @Override
    public int getItemCount() {
        // A null or empty catalog list shows no items.
        return catalogs == null || catalogs.size() == 0 ? 0 : catalogs.size();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        BrandZoneHolder holder = (BrandZoneHolder) v.getTag();
        holder.imageCardView.scaleAnim(hasFocus);
        // The selection callback fires on both gaining and losing focus, and it does not say which
        // of the two happened.
        if(itemListener != null)
            itemListener.onItemSelected(holder.itemView, holder.getLayoutPosition());
    }

    /**
     * An inner class so the click listener can read the adapter's current itemListener. The
     * listener is attached once, when the holder is created, not on each bind.
     */
    class BrandZoneHolder extends RecyclerView.ViewHolder{
        private ImageCardView imageCardView;
        private BrandZoneHolder(View itemView){
            super(itemView);
            imageCardView = (ImageCardView)itemView.findViewById(R.id.brand_item_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemListener != null){
                        BrandZoneHolder holder = (BrandZoneHolder)v.getTag();
                        itemListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                    }
                }
            });
        }
    }
}
