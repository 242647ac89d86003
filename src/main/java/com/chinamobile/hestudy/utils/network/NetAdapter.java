/*
 * Adapts a Retrofit JsonObject callback to NetCallback, tagging each result with the caller's
 * mark.
 */
package com.chinamobile.hestudy.utils.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetAdapter implements Callback<JsonObject> {
    private NetCallback callback;
    private Object mark = -1;

    public NetAdapter(NetCallback cb, Object m) {
        callback = cb;
        mark = m;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Every HTTP response lands here, including error codes; for those, Retrofit's body() is
        // null, so onSuccess then receives null.
        callback.onSuccess(mark, response.body());
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        callback.onError(mark, t);
    }

}
