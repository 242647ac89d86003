package com.hestudy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Stands in for the hestudy OkHttp wrapper's LoggerInterceptor: logs each request (method, URL,
 * headers, text body) and its answer (status, and the text body when showResponse is set) under the
 * given tag.
 */
public class LoggerInterceptor implements Interceptor {
    // the most of an answer's body that is logged
    private static final long MAX_LOGGED_BODY = 64 * 1024;
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logForRequest(request);
        return logForResponse(chain.proceed(request));
    }

    protected void logForRequest(Request request) {
        Log.d(tag, request.method() + " " + request.url() + "\n" + request.headers());
        if (request.body() != null && isText(request.body().contentType())) {
            try {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                Log.d(tag, buffer.readUtf8());
            } catch (IOException e) {
                Log.d(tag, "request body unreadable: " + e);
            }
        }
    }

    protected Response logForResponse(Response response) {
        Log.d(tag, response.code() + " " + response.message() + " " + response.request().url());
        if (showResponse && response.body() != null && isText(response.body().contentType())) {
            try {
                Log.d(tag, response.peekBody(MAX_LOGGED_BODY).string());
            } catch (IOException e) {
                Log.d(tag, "response body unreadable: " + e);
            }
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        return type != null && ("text".equals(type.type()) || type.subtype().contains("json")
                || type.subtype().contains("xml") || type.subtype().contains("html"));
    }
}
