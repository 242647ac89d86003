/*
 * Single no-argument callback an implementer receives to be told of completion.
 */
package com.chinamobile.hestudy.ui;

public interface OnBlurCompleteListener {
	public void onBlurComplete();
}
