package android.support.v17.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stands in for the Leanback library's HorizontalGridView: a grid scrolling left to right, items in
 * columns of numRows.
 */
public class HorizontalGridView extends BaseGridView {

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs, HORIZONTAL);
    }

    public void setNumRows(int numRows) {
        setSpanCount(numRows);
    }
}
