package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * Stands in for PersistentCookieJar's ClearableCookieJar: the OkHttp cookie jar type the app holds.
 */
public interface ClearableCookieJar extends CookieJar {
}
