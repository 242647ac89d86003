package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for xUtils 2's RequestParams: the headers sent with a request.
 */
public class RequestParams {
    public final Map<String, String> headers = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
