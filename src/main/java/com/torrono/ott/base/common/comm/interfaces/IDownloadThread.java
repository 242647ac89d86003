/*
 * Handle to a download worker that can be stopped, checked for running, and asked for its save
 * path.
 */
package com.torrono.ott.base.common.comm.interfaces;

public interface IDownloadThread {
    public void stopConnection();

    boolean isRunning();

    String getSavePath();
}
