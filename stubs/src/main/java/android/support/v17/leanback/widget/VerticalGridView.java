package android.support.v17.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stands in for the Leanback library's VerticalGridView: a grid scrolling top to bottom, items in rows
 * of numColumns.
 */
public class VerticalGridView extends BaseGridView {

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs, VERTICAL);
    }

    public void setNumColumns(int numColumns) {
        setSpanCount(numColumns);
    }
}
