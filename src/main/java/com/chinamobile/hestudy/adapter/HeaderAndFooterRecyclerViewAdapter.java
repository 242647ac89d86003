package com.chinamobile.hestudy.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerViewAdapter with header rows (data H, headerLayout) before the items (data T,
 * contentLayout) and one footer row (data F, footerLayout) after them while a footer is set.
 */
public abstract class HeaderAndFooterRecyclerViewAdapter<T, H, F> extends RecyclerViewAdapter<T> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    private final int mHeaderLayout;
    private final int mFooterLayout;
    private List<H> mHeaders = new ArrayList<H>();
    private F mFooter;

    public HeaderAndFooterRecyclerViewAdapter(Context context, int contentLayout, int headerLayout, int footerLayout) {
        super(context, contentLayout);
        mHeaderLayout = headerLayout;
        mFooterLayout = footerLayout;
    }

    public abstract void convertHeader(ViewHolder holder, H h);

    public abstract void convertFooter(ViewHolder holder, F f);

    /**
     * Shows headers, of which the count from start on are new.
     */
    public void addHeader(int start, int count, List<H> headers) {
        mHeaders = headers;
        notifyItemRangeInserted(start, count);
    }

    /**
     * Shows items after the headers, of which the count items from start on are new.
     */
    public void addItem(int start, int count, List<T> items) {
        mDatas = items;
        notifyItemRangeInserted(mHeaders.size() + start, count);
    }

    public void setFooter(F footer) {
        mFooter = footer;
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        return position < mHeaders.size();
    }

    public boolean isFooter(int position) {
        return mFooter != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : isFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == TYPE_HEADER ? mHeaderLayout : viewType == TYPE_FOOTER ? mFooterLayout : mLayoutId;
    }

    @Override
    protected Object getData(int position) {
        return isHeader(position) ? mHeaders.get(position) : isFooter(position) ? mFooter : mDatas.get(position - mHeaders.size());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isHeader(position)) {
            convertHeader(holder, mHeaders.get(position));
        } else if (isFooter(position)) {
            convertFooter(holder, mFooter);
        } else {
            convert(holder, mDatas.get(position - mHeaders.size()));
        }
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mDatas.size() + (mFooter == null ? 0 : 1);
    }
}
