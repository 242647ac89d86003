/*
 * Shared single instance that turns JSON text into an object of the given class through
 * Utils.json2obj, giving null instead of throwing when Gson rejects the JSON.
 */
package com.chinamobile.hestudy.utils;

import com.google.gson.JsonParseException;

/**
 * 把接口返回的 json 转成对应的 bean
 */
public class GetJsonToJavaBean {

    private static final GetJsonToJavaBean instance = new GetJsonToJavaBean();

    public static GetJsonToJavaBean getInstance() {
        return instance;
    }

    /**
     * json 不合法时返回 null
     */
    public <T> T transition(String json, Class<T> clazz) {
        try {
            return Utils.json2obj(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
