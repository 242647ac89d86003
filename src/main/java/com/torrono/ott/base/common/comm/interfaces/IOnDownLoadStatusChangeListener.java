/*
 * Callback that receives a download's remote URL and its new status code.
 */
package com.torrono.ott.base.common.comm.interfaces;

public interface IOnDownLoadStatusChangeListener {
    void onDownloadStatusChange(String url, int status);
}
