/*
 * Callbacks reporting a clicked or selected item view and its position.
 */
package com.chinamobile.hestudy.ui.custom;

import android.view.View;

public interface OnRecyclerViewItemListener {
	public void onItemClick(View view, int position) ;
	
	public void onItemSelected(View view, int position) ;
}
