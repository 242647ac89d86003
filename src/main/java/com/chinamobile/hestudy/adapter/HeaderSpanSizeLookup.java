/*
 * Sets the number of grid columns each adapter position spans. A header spans half the configured
 * count, a footer spans all of it, and every other row spans one. With spanSize 4, a header spans
 * 2 and a footer 4. With spanSize 3, a header spans 1 because of integer division.
 */
package com.chinamobile.hestudy.adapter;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{

    private HeaderAndFooterRecyclerViewAdapter adapter;
    private int mSpanSize = 1;
    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize){
        this.adapter=adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeader=adapter.isHeader(position);
        boolean isFooter=adapter.isFooter(position);

        return isHeader ? mSpanSize/2 : (isFooter?mSpanSize:1);
    }
}
