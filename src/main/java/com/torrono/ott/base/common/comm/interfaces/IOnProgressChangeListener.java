/*
 * Callback that receives the bytes transferred so far and the total for a transfer.
 */
package com.torrono.ott.base.common.comm.interfaces;

public interface IOnProgressChangeListener {
	void onProgressChange(long transferedByte, long totalByte);
}
