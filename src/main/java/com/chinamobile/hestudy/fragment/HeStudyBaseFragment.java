/*
 * Base fragment that gives subclasses the host activity and root view, plus overridable no-op
 * hooks for key routing, visibility and grid focus.
 */
package com.chinamobile.hestudy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class HeStudyBaseFragment extends BaseFragment {

	protected Activity mActivity;
	protected View mRootView;
	
	/**
	 * Returning false leaves the key to the host activity.
	 */
	public boolean needHandleMainActivityKeyEvent(int keyCode) {
		return false;
	}

	public void onFragmentVisible() {
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	public void setGridViewFocusable(boolean isFocusable) {
		
	}

}
