/*
 * Adds a chainable setter to Gson's JsonObject that accepts only Boolean, Number, String or Char
 * values, plus a private helper that maps the object to a class through Gson.
 */
package com.chinamobile.hestudy.utils.kotlin

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

fun JsonObject.chainPut(key: String?, value: Any?): JsonObject {
    // Separate branches let smart casts pick the matching addProperty overload.
    if (value is Boolean) {
        this.addProperty(key, value)
    } else if (value is Number) {
        this.addProperty(key, value)
    } else if (value is String) {
        this.addProperty(key, value)
    } else if (value is Char) {
        this.addProperty(key, value)
    } else {
        // Any other type, including null, adds nothing, and the object is still returned.
        println("json value error type!")
    }

    return this
}

private inline fun <reified T> JsonObject.parse(): T {
    val element: JsonElement = this
    return Gson().fromJson(element, T::class.java)
}
