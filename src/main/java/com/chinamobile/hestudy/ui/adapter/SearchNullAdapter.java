/*
 * Shows keyword suggestions on the search screen as focusable text items. A click reports the
 * item's text to the onItemClickListener if one has been set. Pressing down on an item in the last
 * group of four moves focus to the activity's default result list. The start of that group is
 * recorded while items are bound.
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
import com.chinamobile.hestudy.ui.activity.SearchActivity;

import java.util.List;

public class SearchNullAdapter extends RecyclerView.Adapter<SearchNullAdapter.MyHolder> {

    private List<String> keywords;
    private onItemClickListener mListener;
    private LayoutInflater inflater;
    /**
     * Start index of the last group of four keywords, recorded during binding. It keeps its
     * default of 0 until that group's first item has been bound.
     */
    private int currPosition;
    private SearchActivity activity;

    public SearchNullAdapter(SearchActivity context, List<String> d) {
        this.keywords = d;
        this.activity = context;
        inflater = LayoutInflater.from(context);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.search_iv_item_bg);
            textView = (TextView) itemView.findViewById(R.id.search_tv_item_name);
        }
    }

    public void setItemListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(inflater.inflate(R.layout.item_search_null, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.textView.setText(keywords.get(position));
        holder.textView.setTag(holder);
        // The item's selected state mirrors its focus, so selector drawables can highlight the
        // focused keyword.
        holder.textView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                holder.textView.setSelected(true);
            } else {
                holder.textView.setSelected(false);
            }
        });
        // With 10 keywords, binding position 8 gives 10 - 8 = 2, which is at most 4, so
        // currPosition becomes 8. Binding position 4 gives 6 and leaves currPosition unchanged.
        if (position % 4 == 0) {
            if (keywords.size() - position <= 4){
                currPosition = position;
            }
        }
        holder.textView.setOnClickListener(v -> {
            if (mListener != null) {
                // Sends the displayed text, not the list entry looked up by position.
                mListener.onItemClick(holder.textView.getText().toString());
            }
        });
        holder.textView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Compares the bind-time position: with currPosition 8, only items 8 and 9 hand
                // focus down to mSearchDefaultView.
                if (position >= currPosition) {
                    if (activity.mSearchDefaultView != null) {
                        activity.mSearchDefaultView.requestFocus();
                    }
                }
            }
            // Returning false keeps default key handling in place even after a focus request.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no items.
        return keywords != null ? keywords.size() : 0;
    }

    public interface onItemClickListener {
        void onItemClick(String keyword);
    }

}
