package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/**
 * Stands in for FlexibleAdapter 5.0.0-rc's ISectionable: an item that belongs to a header item.
 */
public interface ISectionable<VH extends RecyclerView.ViewHolder, H> {

    H getHeader();

    void setHeader(H header);
}
