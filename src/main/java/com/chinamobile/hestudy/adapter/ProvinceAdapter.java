/*
 * Shows a list of strings for D-pad navigation and tracks which row holds focus. When a row gains
 * focus, its position is stored in currentSelected and reported to the selected listener. A key
 * listener shared by all rows uses that index to stop up and down presses at the list ends, and on
 * a right press it tells the focus listener. Right presses and clicks both copy currentSelected
 * into lastSelectedIndex. Both listeners must be set before rows gain focus, receive keys or are
 * clicked, because they are called without null checks.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.libinterface.OnItemChangeListener;

import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.MyHolder> {

    /**
     * Index of the row that last gained focus; it starts at 0, so the first row counts as selected
     * before any focus arrives.
     */
    private int currentSelected ;
    private Context mContext;
    private List<String> mDatas;
    private OnItemChangeListener.onItemSelectedListener mSelectedListener;
    /**
     * Copy of currentSelected taken on a click or a right press; it stays 0 until one happens.
     */
    private int lastSelectedIndex;

    private OnItemChangeListener.OnItemFocusChangeListener mOnItemFocusListener;

    public ProvinceAdapter(Context context, List<String> datas){
        mContext = context;
        mDatas = datas;
        currentSelected = 0;
    }

    public void setOnItemSelectListener(OnItemChangeListener.onItemSelectedListener onItemSelectListener){
        mSelectedListener = onItemSelectListener;
    }

    public void setOnItemFocusChangeListener(OnItemChangeListener.OnItemFocusChangeListener listener){
        mOnItemFocusListener = listener;
    }

    public int getCurrentSelected(){
        return currentSelected;
    }

    public int getLastSelectedIndex(){
        return lastSelectedIndex;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_province, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        holder.mProvince.setText(mDatas.get(position));
        // One key listener serves every row and works from currentSelected rather than from the
        // view it is attached to.
        holder.itemView.setOnKeyListener(mKeyListener);

        // The tag holds the bound position and is read back at focus time, so focus reports the
        // position this holder was last bound to.
        holder.itemView.setTag(position);

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    currentSelected = (int)holder.itemView.getTag();
                    mSelectedListener.onItemSelect(holder.itemView,currentSelected);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemFocusListener.itemOnClick();
                // itemOnClick runs before this copy, so inside that callback getLastSelectedIndex
                // still returns the earlier value.
                lastSelectedIndex = currentSelected;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 :mDatas.size();
    }

    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Only non-release actions are checked, so the press and its repeats are handled and
            // the release passes through.
            if(keyEvent.getAction() != KeyEvent.ACTION_UP){
                switch (i ){
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Returning true consumes the key, so focus cannot leave past the ends;
                        // with 5 rows, down is consumed when currentSelected is 4.
                        if (currentSelected == 0){
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (currentSelected >= getItemCount() - 1){
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Right is not consumed: after notifying and saving the index, returning
                        // false lets normal focus search move out of the list.
                        mOnItemFocusListener.loseItemFocus();
                        lastSelectedIndex = currentSelected;
                        break;
                    default:

                        break;
                }
            }
            return false;
        }
    };

    class MyHolder extends RecyclerView.ViewHolder{

        private  TextView mProvince;

        public MyHolder(View itemView) {
            super(itemView);
            mProvince = (TextView) itemView.findViewById(R.id.gradle_name);
        }

    }

}
