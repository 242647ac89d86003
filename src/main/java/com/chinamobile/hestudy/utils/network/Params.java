/*
 * Builds Gson JsonObject request bodies in two ways: a chainable builder that adds string or
 * integer properties, or static helpers that return a finished object with catalogId and, for
 * course lists, paging fields.
 */
package com.chinamobile.hestudy.utils.network;

import com.google.gson.JsonObject;

public class Params {

    private JsonObject jsonObject;

    public Params() {
        jsonObject = new JsonObject();
    }

    public static Params call() {
        return new Params();
    }

    /**
     * Returns this so calls chain, e.g. Params.call().add("a", "x").add("b", 2).toJson(); a
     * repeated key overwrites the earlier value.
     */
    public Params add(String s, String e) {
        jsonObject.addProperty(s, e);
        return this;
    }

    public Params add(String s, Integer e) {
        jsonObject.addProperty(s, e);
        return this;
    }

    /**
     * Returns the live object, so later add calls still change it.
     */
    public JsonObject toJson() {
        return jsonObject;
    }


    public static JsonObject catalog(int id) {
        JsonObject object = new JsonObject();
        object.addProperty("catalogId", id);
        return object;
    }

    public static JsonObject catalog(String id) {
        JsonObject object = new JsonObject();
        object.addProperty("catalogId", id);
        return object;
    }

    /**
     * 课程列表
     */
    public static JsonObject courseList(int id, int start, int count) {
        // The values are sent as given; e.g. courseList(5, 0, 20) yields
        // {"catalogId":5,"start":0,"count":20}.
        JsonObject object = new JsonObject();
        object.addProperty("catalogId", id);
        object.addProperty("start", start);
        object.addProperty("count", count);
        return object;
    }

}
