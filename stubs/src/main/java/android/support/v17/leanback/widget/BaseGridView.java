package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Stands in for the Leanback library's BaseGridView: a RecyclerView on a grid layout that keeps one
 * selected item, moves it with the D-pad, focuses and scrolls to it, and reports it to the listener.
 * Focus coming into the grid lands on the selected item.
 */
public abstract class BaseGridView extends RecyclerView {
    private final GridLayoutManager mLayout;
    private OnChildViewHolderSelectedListener mListener;
    private int mSelected = 0;
    private int mReported = NO_POSITION;
    // the selected item is to take the focus once it is laid out
    private boolean mFocusPending;

    BaseGridView(Context context, AttributeSet attrs, int orientation) {
        super(context, attrs);
        mLayout = new GridLayoutManager(context, 1, orientation, false) {
            @Override
            public void scrollToPosition(int position) {
                mSelected = position;
                mFocusPending = hasFocus();
                super.scrollToPosition(position);
            }

            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                         boolean immediate, boolean focusedChildVisible) {
                // the focused item comes fully on screen at once
                return super.requestChildRectangleOnScreen(parent, child, rect, true, focusedChildVisible);
            }

            @Override
            public boolean onAddFocusables(RecyclerView recyclerView, ArrayList<View> views, int direction, int focusableMode) {
                View selected = findViewByPosition(mSelected);
                if (recyclerView.hasFocus() || selected == null) {
                    return false;
                }
                selected.addFocusables(views, direction, focusableMode);
                return true;
            }
        };
        setLayoutManager(mLayout);
    }

    void setSpanCount(int spanCount) {
        mLayout.setSpanCount(spanCount);
    }

    public void setOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectedPositionSmooth(int position) {
        mSelected = position;
        View view = mLayout.findViewByPosition(position);
        if (view != null) {
            if (hasFocus()) {
                view.requestFocus();
            }
        } else {
            mFocusPending = hasFocus();
            smoothScrollToPosition(position);
        }
        report(position);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        View focused = getFocusedChild();
        if (event.getAction() != KeyEvent.ACTION_DOWN || focused == null) {
            return false;
        }
        int position = getChildAdapterPosition(focused);
        boolean vertical = mLayout.getOrientation() == VERTICAL;
        int next;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                next = vertical ? nextLine(position, -1) : nextInLine(position, -1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                next = vertical ? nextLine(position, 1) : nextInLine(position, 1);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                next = vertical ? nextInLine(position, -1) : nextLine(position, -1);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                next = vertical ? nextInLine(position, 1) : nextLine(position, 1);
                break;
            default:
                return false;
        }
        if (position == NO_POSITION || next < 0) {
            return false;
        }
        View view = mLayout.findViewByPosition(next);
        if (view != null) {
            view.requestFocus();
        } else {
            mLayout.scrollToPosition(next);
        }
        report(next);
        return true;
    }

    /**
     * The item one row (or column) before or after, the last item when the next line is short of
     * this one, or -1 past the first or last line.
     */
    private int nextLine(int position, int step) {
        int span = mLayout.getSpanCount();
        int count = mLayout.getItemCount();
        int next = position + step * span;
        if (next >= count && position / span < (count - 1) / span) {
            next = count - 1;
        }
        return next < count ? next : -1;
    }

    /**
     * The neighbouring item in the same row (or column), or -1 at its ends.
     */
    private int nextInLine(int position, int step) {
        int span = mLayout.getSpanCount();
        int next = position + step;
        if (next < 0 || next >= mLayout.getItemCount() || next / span != position / span) {
            return -1;
        }
        return next;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        // while the selected item waits to be laid out, focus recovered by the layout doesn't move it
        if (position != NO_POSITION && (!mFocusPending || position == mSelected)) {
            mSelected = position;
            mFocusPending = false;
            report(position);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View selected = mLayout.findViewByPosition(mSelected);
        if (selected != null && selected.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        focusPending();
        // as Leanback's layout does: with no focus in the grid, its selected item is offered to the
        // window, which gives it the focus when nothing holds it
        View selected = mLayout.findViewByPosition(mSelected);
        if (!hasFocus() && selected != null) {
            focusableViewAvailable(selected);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            focusPending();
        }
    }

    private void focusPending() {
        View selected = mFocusPending ? mLayout.findViewByPosition(mSelected) : null;
        if (selected != null) {
            mFocusPending = false;
            selected.requestFocus();
        }
    }

    private void report(int position) {
        if (position != mReported) {
            mReported = position;
            if (mListener != null) {
                mListener.onChildViewHolderSelected(this, findViewHolderForAdapterPosition(position), position, 0);
            }
        }
    }
}
