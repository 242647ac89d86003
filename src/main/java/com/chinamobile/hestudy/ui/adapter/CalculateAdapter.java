package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

/**
 * Number keys 1-9 and 0 of the arithmetic check. The grid keeps the focus and moves its selection;
 * a click on a key hands its digit to the listener.
 */
public class CalculateAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    private Context mContext;
    private OnItemListener listener;

    public CalculateAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public String getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The keys take no focus and no clicks of their own, so the grid gets the clicks.
        ((AdapterView<?>) parent).setOnItemClickListener(this);
        TextView key = (TextView) convertView;
        if (key == null) {
            key = new TextView(mContext);
            key.setGravity(Gravity.CENTER);
            key.setMinHeight((int) mContext.getResources().getDimension(R.dimen.d60));
            key.setTextSize(30);
        }
        key.setText(KEYS[position]);
        return key;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onItemClick(KEYS[position]);
        }
    }

    public interface OnItemListener {
        void onItemClick(String number);
    }
}
