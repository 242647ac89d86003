package eu.davidea.flexibleadapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for FlexibleAdapter 5.0.0-rc's adapter: a RecyclerView adapter over items that create and
 * bind their own view holders, one view type per item layout. Only the idle mode is here: no
 * selection, action mode, search, drag or expansion, so those queries answer false. Listeners are
 * not supported and are ignored.
 */
public class FlexibleAdapter<T extends AbstractFlexibleItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> mItems;
    private RecyclerView mRecyclerView;

    public FlexibleAdapter(@Nullable List<T> items) {
        this(items, null, false);
    }

    public FlexibleAdapter(@Nullable List<T> items, @Nullable Object listeners, boolean stableIds) {
        mItems = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        setHasStableIds(stableIds);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getLayoutRes();
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : mItems) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No item with layout " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        mItems.get(position).bindViewHolder(this, holder, position, payloads);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public boolean isExpandable(T item) {
        return false;
    }

    public boolean isSelected(int position) {
        return false;
    }

    public boolean isSelectAll() {
        return false;
    }

    public boolean isLastItemInActionMode() {
        return false;
    }

    public void resetActionModeFlags() {
        // no action mode, so no flags to reset
    }

    public boolean hasSearchText() {
        return false;
    }

    public boolean isHandleDragEnabled() {
        return false;
    }
}
