package com.lidroid.xutils.http;

/**
 * Stands in for xUtils 2's ResponseInfo: what a finished request produced (for a download, the file).
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
