/*
 * Wraps FlexibleAdapter for a list of flexible items and passes the items straight through. The
 * two- and three-argument constructors both pass true as the third argument, whatever stableIds
 * holds. Binding is done by FlexibleAdapter and is followed by a log of the position.
 */
package com.chinamobile.hestudy.adapter.my;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class HisRViewAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
    public HisRViewAdapter(@Nullable List<AbstractFlexibleItem> items) {
        super(items);
    }

    public HisRViewAdapter(@Nullable List<AbstractFlexibleItem> items, @Nullable Object listeners) {
        super(items, listeners, true);
    }

    public HisRViewAdapter(@Nullable List<AbstractFlexibleItem> items, @Nullable Object listeners, boolean stableIds) {
        super(items, listeners, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Log.e("jsx=HisRViewAdapter",""+position);
    }
}
