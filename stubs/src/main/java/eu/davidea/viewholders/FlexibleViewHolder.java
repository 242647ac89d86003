package eu.davidea.viewholders;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * Stands in for FlexibleAdapter 5.0.0-rc's FlexibleViewHolder: a view holder that knows its adapter and
 * shows the adapter's selection as the item's activated state and elevation. The adapter has no
 * swipe, drag or scroll animation, so those hooks stay unused here.
 */
public class FlexibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        mAdapter = adapter;
    }

    @Override
    public void onClick(View view) {
        toggleActivation();
    }

    @Override
    public boolean onLongClick(View view) {
        toggleActivation();
        return false;
    }

    protected void toggleActivation() {
        boolean activated = mAdapter.isSelected(getAdapterPosition());
        itemView.setActivated(activated);
        ViewCompat.setElevation(itemView, activated ? getActivationElevation() : 0f);
    }

    public float getActivationElevation() {
        return 0f;
    }

    protected void setDragHandleView(@NonNull View view) {
        // the adapter has no drag, so a handle starts nothing
    }

    protected boolean shouldActivateViewWhileSwiping() {
        return false;
    }

    protected boolean shouldAddSelectionInActionMode() {
        return false;
    }

    public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
    }
}
