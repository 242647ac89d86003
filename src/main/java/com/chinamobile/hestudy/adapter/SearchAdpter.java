/*
 * Supplies the buttons of an on-screen search keyboard. The mtype value "Letter" or "Num" decides
 * which fixed positions get special labels or are hidden, and every other cell shows its bean's
 * key code. A click sends a "com.search.course" broadcast carrying the type and position. Gaining
 * focus is reported to the OnItemSelectedListener, if one is set. The style flag picks between two
 * button background selectors.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.keyboardBean;

public class SearchAdpter extends ListBaseAdapter<keyboardBean> {

	private OnItemSelectedListener mOnItemSelectedListener;
	private int focusedItemIndex = -1;
	private String mtype;
    private boolean style;

	public SearchAdpter(Context context, String type,boolean style) {
		super(context);
		this.mContext = context;
		this.mtype = type;
        this.style = style;
	}

	public void setFocusedItemIndex(int focusedItemIndex) {
		this.focusedItemIndex = focusedItemIndex;
	}

	public void setOnItemSelectedListener(
			OnItemSelectedListener mOnItemSelectedListener) {
		this.mOnItemSelectedListener = mOnItemSelectedListener;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		final int type = getItemViewType(position);
		if (convertView == null) {
			convertView = inflateTypeView(type);
			viewHolder = new ViewHolder();
			setViewHolder(viewHolder, convertView, type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set again on every getView so that a recycled button broadcasts its current position,
		// not the one it was created for.
		viewHolder.mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.search.course");
				intent.putExtra("type", mtype);
				intent.putExtra("position", position);
				mContext.sendBroadcast(intent);
			}
		});

		// Only focus gain is reported. Losing focus is ignored.
		if (mOnItemSelectedListener != null) {
			viewHolder.mButton
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View arg0, boolean hasFocus) {

							if (hasFocus) {
								mOnItemSelectedListener.onItemSelected(position,
										mtype, parent);
							}
						}
					});
		}
		// Clears the text and makes the button visible again, because a recycled button may still
		// be INVISIBLE or show another cell's label.
		resetView(viewHolder, type);
		keyboardBean bean = mItems.get(position);

		updateItemView(viewHolder, bean, position);
		return convertView;
	}

	private View inflateTypeView(int type) {
		View view = null;
		view = mLayoutInflater.inflate(
				 R.layout.search_keyboard_item,null);
		return view;
	}

	private void resetView(ViewHolder viewHolder, int type) {
		viewHolder.mButton.setText("");
		viewHolder.mButton.setVisibility(View.VISIBLE);
	}

	private void updateItemView(ViewHolder viewHolder, keyboardBean bean,
			int position) {
		// Fixed letter layout: position 25 shows "123", 27 shows "Z" and 29 shows the delete
		// label. Positions 26 and 28 are INVISIBLE, so they keep their grid space but show
		// nothing.
		if (mtype.equals("Letter") && position == 25) {
			viewHolder.mButton.setText("123");

		} else if (mtype.equals("Letter") && position == 26) {
			viewHolder.mButton.setVisibility(viewHolder.mButton.INVISIBLE);

		} else if (mtype.equals("Letter") && position == 27) {
			viewHolder.mButton.setText("Z");

		} else if (mtype.equals("Letter") && position == 28) {
			viewHolder.mButton.setVisibility(viewHolder.mButton.INVISIBLE);

		} else if (mtype.equals("Letter") && position == 29) {
			viewHolder.mButton.setText("删除");

		} else if (mtype.equals("Num") && position == 9) {
			viewHolder.mButton.setText("abc");

		} else if (mtype.equals("Num") && position == 10) {
			viewHolder.mButton.setText("0");

		} else if (mtype.equals("Num") && position == 11) {
			viewHolder.mButton.setText("删除");

		}

		else {
			// Appending "" turns the key code into a String.
			viewHolder.mButton.setText(bean.getKeyCode() + "");
		}
	}

	private void setViewHolder(ViewHolder viewHolder, View convertView,
			int type) {
		viewHolder.mButton = (Button) convertView.findViewById(R.id.gird_item);
        // A true style picks search_selector_x; otherwise search_selector is used.
        viewHolder.mButton.setBackgroundResource(style ? R.drawable.search_selector_x : R.drawable.search_selector);
	}

	private static class ViewHolder {
		private Button mButton;

	}

	public interface OnItemSelectedListener {
		public void onItemSelected(int position, String type,
				ViewGroup parent);
	}

}
