/*
 * Backs a ListView with exactly one row. The row shows an introduction title and body read from a
 * map under the keys "title" and "content", each placed into a string resource format. The
 * isxingbao flag picks the row layout when the view is first inflated. Focus on the row turns both
 * texts white, hides an image view the host passed in and selects a layout the host passed in.
 * Losing focus reverses all three changes.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;

import java.util.HashMap;

public class DetailacListviewAdapt extends BaseAdapter {

	private Context context;

	private HashMap<String, String> list;
	private ImageView image;
	private LinearLayout layout;
	private boolean isxingbao;

	@Override
	public Object getItem(int position) {

		// The single row has no backing object or id, so getItem and getItemId return fixed
		// values.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	public DetailacListviewAdapt(Context context,
								 final HashMap<String, String> list, final ImageView image, final LinearLayout layout,boolean isxingbao) {
		this.context = context;

		this.list = list;
		this.image = image;
		this.layout=layout;
		this.isxingbao = isxingbao;
	}

	@Override
	public int getCount() {

		// The count is one row no matter how many keys the map holds.
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The layout is chosen only on first inflation. Because the flag is fixed at construction,
		// any recycled view already has the matching layout.
		if (convertView == null) {
			if(isxingbao){
				// Inflating with a null root drops the root layout params from the XML, so
				// ListView applies its default ones.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_detail_listview_xingbao, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_detail_listview, null);
			}
			final ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.title.setText(context.getString(
				R.string.detail_intro_title, list.get("title")));
		holder.content.setText(context.getString(
                R.string.detail_intro_content,
                list.get("content")));
		// image and layout sit outside this row and belong to the host, so focus on this row
		// changes their visibility and selection.
		holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus){
					holder.title.setTextColor(context.getResources().getColor(R.color.white));
					holder.content.setTextColor(context.getResources().getColor(R.color.white));
					image.setVisibility(View.GONE);
					layout.setSelected(true);
				}else{
					holder.title.setTextColor(context.getResources().getColor(R.color.detail_gray));
					holder.content.setTextColor(context.getResources().getColor(R.color.detail_gray));
					image.setVisibility(View.VISIBLE);
					layout.setSelected(false);
				}

			}
		});

		holder.view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Returns false so every key keeps its default handling.
				return false;
			}
		});

		return convertView;
	}

	public class ViewHolder {
		private View view;
		private TextView title;

		private TextView content;


		public ViewHolder(View view) {
			this.view = view;
			title = (TextView) view.findViewById(R.id.listview_intro_title);
			content = (TextView) view.findViewById(R.id.listview_intro_content);
		}
	}
}
