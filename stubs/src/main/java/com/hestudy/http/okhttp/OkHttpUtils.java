/*
 * Sends string POSTs through one shared OkHttpClient, without blocking the caller, and hands each
 * result to its callback on the main thread. initClient replaces the shared client, while
 * getInstance creates a default one on first use; execute looks the client up when it runs, not
 * when the request is built. Network failures, unsuccessful status codes and body read errors go
 * to onError. A call cancelled by tag before its result is posted reaches neither callback.
 */
package com.hestudy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.hestudy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stands in for the hestudy OkHttp wrapper (com.hestudy.http.okhttp), handing on to okhttp3: requests
 * are built with a builder, run on OkHttp's threads and answered on the main thread. Requests can
 * carry a tag; cancelTag cancels them, and cancelled requests answer nothing.
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    public static synchronized void initClient(OkHttpClient client) {
        instance = new OkHttpUtils(client);
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(new OkHttpClient());
        }
        return instance;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * A POST whose body is the given text, sent as the given media type (plain UTF-8 text if none).
     */
    public static class PostStringBuilder {
        private String url;
        private String content;
        private MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
        private Object tag;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).tag(tag)
                    .post(RequestBody.create(mediaType, content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringCallback callback) {
            final OkHttpUtils utils = getInstance();
            utils.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    utils.deliver(call, callback, null, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " " + response.message());
                        }
                        utils.deliver(call, callback, response.body().string(), null);
                    } catch (IOException e) {
                        utils.deliver(call, callback, null, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private void deliver(final Call call, final StringCallback callback, final String body, final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (error != null) {
                    callback.onError(call, error, 0);
                } else {
                    callback.onResponse(body, 0);
                }
            }
        });
    }
}
