/*
 * Receives results with the mark given to NetAdapter, so callers can tell requests apart.
 */
package com.chinamobile.hestudy.utils.network;

import com.google.gson.JsonObject;

public interface NetCallback {

    void onError(Object mark, Throwable e);

    void onSuccess(Object mark, JsonObject response);

}
