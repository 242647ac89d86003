package com.hestudy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Stands in for the hestudy OkHttp wrapper's StringCallback: told on the main thread with the body of
 * a successful answer, or with the failure (a transport error or an unsuccessful HTTP status).
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
