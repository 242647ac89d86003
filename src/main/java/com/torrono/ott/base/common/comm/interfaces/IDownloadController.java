/*
 * Contract for an object that sets up its download manager.
 */
package com.torrono.ott.base.common.comm.interfaces;

public interface IDownloadController {
	void initDownloadManager();
}
