/*
 * Mutable record for one download event. mType marks it as a status change or a progress update
 * with the KEY_MESSAGE_TYPE constants.
 */
package com.torrono.ott.base.common.entity.download;

public class DownloadMessage {


	public static final int KEY_MESSAGE_TYPE_STATUS = 1;
	public static final int KEY_MESSAGE_TYPE_PROGRESS = 2;

	public static final int KEY_DOWNLOAD_TYPE_FILE = 0;
	public static final int KEY_DOWNLOAD_TYPE_IMAGE = 1;
	public static final int KEY_DOWNLOAD_TYPE_APP = 2;

	public int mType;
	public int mStatus;

	public long mPosition;
	public long mTotal;

	public Object mTag;

	public String mRemoteurl, mSavePath;
	public Exception mException;

	/**
	 * Holds one of the KEY_DOWNLOAD_TYPE values: file, image or app.
	 */
	public int mDownloadType;
}
