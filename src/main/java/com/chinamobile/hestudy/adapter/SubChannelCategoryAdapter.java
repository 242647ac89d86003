/*
 * Binds each ClassInfo's class name into its row and gives focus, once per adapter, to the row at
 * the starting index.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.ClassInfo;

public class SubChannelCategoryAdapter extends RecyclerViewAdapter<ClassInfo> {
	private boolean initiated = false;
	private int index = 0;

	public SubChannelCategoryAdapter(Context context, int layoutId,int index) {
		super(context, layoutId);
		this.index=index;
	}

	@Override
	public void convert(ViewHolder holder, ClassInfo classInfoBean) {
		// An out-of-range index falls back to 0; for example, index 5 with three items becomes 0.
		if(index<0||index>getItemCount()-1){
			index=0;
		}
		
		if (getPosition(holder) == index
				&& !initiated && null != holder.getConvertView()) {
			holder.getConvertView().requestFocus();
			initiated = true;
		}
		holder.setText(R.id.channel_category_tv, classInfoBean.getClassName());
	}
}
