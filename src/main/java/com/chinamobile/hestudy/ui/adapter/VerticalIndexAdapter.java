/*
 * Lists catalog names with an icon each, for focus-driven navigation on a D-pad. Binding wires
 * every item to this adapter as focus and key listener, finding the holder through the item's tag.
 * Focus sets the icon's activated state and, unless the last key was D-pad down, mirrors focus
 * into the selected state of icon and title. A registered onFocusListener is told the position of
 * each item that gains focus.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Catalog;

import java.util.List;

public class VerticalIndexAdapter extends RecyclerView.Adapter<VerticalIndexAdapter.IndexHolder> implements View.OnFocusChangeListener, View.OnKeyListener {

    private List<Catalog> mDatas;
    /**
     * Set by the last key event seen on any item: true only for a D-pad down key press, false
     * after any other event, including the key's release.
     */
    private boolean isDpadDown;
    private onFocusListener listener;

    public VerticalIndexAdapter(List<Catalog> list) {
        mDatas = list;
    }

    public void setItemListener(onFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public IndexHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndexHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_index, parent, false));
    }

    @Override
    public void onBindViewHolder(IndexHolder holder, int position) {
        holder.title.setText(mDatas.get(position).catalogName);
        holder.itemView.setTag(holder);
        holder.itemView.setOnFocusChangeListener(this);
        holder.itemView.setOnKeyListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        IndexHolder holder = (IndexHolder) v.getTag();
        holder.imageView.setActivated(hasFocus);
        // After a down press, the item losing focus keeps its selected icon and title, and the
        // newly focused item is not marked selected. Moving down from row 2 to row 3 therefore
        // leaves row 2 marked selected while row 3 is only activated.
        if (!isDpadDown) {
            holder.imageView.setSelected(hasFocus);
            holder.title.setSelected(hasFocus);
        }
        if (hasFocus && listener != null) {
            listener.onItemFocus(v, holder.getLayoutPosition());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        IndexHolder holder = (IndexHolder) v.getTag();
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            isDpadDown = true;
            // Marks the icon of the item being left before focus moves, so it stays selected once
            // the focus change arrives.
            holder.imageView.setSelected(true);
        } else {
            isDpadDown = false;
        }
        // Returning false lets normal focus navigation handle every key, including the down press
        // just recorded.
        return false;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class IndexHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView title;

        IndexHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.vertical_index_image);
            title = (TextView) itemView.findViewById(R.id.vertical_index_title);
        }
    }

    /**
     * Implemented by the screen to learn which catalog position has just gained focus.
     */
    public interface onFocusListener {
        void onItemFocus(View v, int position);
    }
}
