package eu.davidea.viewholders;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * Stands in for FlexibleAdapter 5.0.0-rc's ExpandableViewHolder: the holder of an item that could hold
 * sub items. The adapter has no expansion, so it behaves as a FlexibleViewHolder.
 */
public class ExpandableViewHolder extends FlexibleViewHolder {

    public ExpandableViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }
}
