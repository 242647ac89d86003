package android.support.v17.leanback.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Stands in for the Leanback library's OnChildViewHolderSelectedListener: told by a grid each time its
 * selected item changes.
 */
public abstract class OnChildViewHolderSelectedListener {

    /**
     * @param child the selected item's holder, null while that item is not laid out
     */
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
    }
}
