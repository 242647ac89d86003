/*
 * Feeds an on-screen search keyboard grid in which each entry of the key list becomes a button.
 * After binding, fixed slots are relabelled or hidden depending on whether the keyboard is in
 * letter or number mode. Clicks go to the registered OnItemEventListener with the adapter position
 * and the label as finally shown. The listener has to be set before any key is clicked, because
 * the click handler calls it directly.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chinamobile.hestudy.R;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyHolder> {

    private Context mContext;
    private List<String> keyboardList;
    /**
     * Compared against "letter" to choose the letter layout; any other value, null included,
     * selects the number layout.
     */
    private String keyboardType;
    private OnItemEventListener mListener;
    private boolean starBabyStyle;

    public interface OnItemEventListener {
        void onClickListener(View v, int position, String keyName);
    }

    public SearchAdapter(Context context, List<String> list, String name, boolean starBabyStyle) {
        mContext = context;
        keyboardList = list;
        this.keyboardType = name;
        this.starBabyStyle = starBabyStyle;
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        mListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_keyboard, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // The list text is set first so that rebuildKeyboard can overwrite it for the special
        // slots.
        holder.keyName.setText(keyboardList.get(position));
        holder.keyName.setSelected(starBabyStyle);
        // Passes the layout position rather than the bind argument, so relabelling follows the
        // slot the holder occupies now.
        rebuildKeyboard(holder, holder.getLayoutPosition());
        holder.keyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read from the button at click time, so in letter mode slot 29
                // reports "删除" rather than its list entry.
                mListener.onClickListener(v, holder.getAdapterPosition(), holder.keyName.getText().toString());
            }
        });
    }

    /**
     * Letter mode gives slots 25, 27 and 29 new labels and hides slots 26 and 28 while keeping
     * their space. Number mode relabels slots 9 to 11. For example, in number mode slot 10 shows
     * "0" whatever the list holds there.
     */
    private void rebuildKeyboard(MyHolder holder, int position) {
        if ("letter".equals(keyboardType)) {
            switch (position) {
                case 25:
                    holder.keyName.setText("123");
                    break;
                case 26:
                    holder.itemView.setVisibility(View.INVISIBLE);
                    break;
                case 27:
                    holder.keyName.setText("Z");
                    break;
                case 28:
                    holder.itemView.setVisibility(View.INVISIBLE);
                    break;
                case 29:
                    holder.keyName.setText("删除");
                    break;
            }
        } else {
            switch (position) {
                case 9:
                    holder.keyName.setText("abc");
                    break;
                case 10:
                    holder.keyName.setText("0");
                    break;
                case 11:
                    holder.keyName.setText("删除");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty grid instead of failing.
        return keyboardList == null ? 0 : keyboardList.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        private Button keyName;

        private MyHolder(View itemView) {
            super(itemView);
            keyName = (Button) itemView.findViewById(R.id.gird_item);
        }
    }

}
