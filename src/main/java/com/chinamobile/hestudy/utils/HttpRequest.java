/*
 * Blocking HTTP calls over Apache HttpClient. Each call builds a fresh client with its own cookie
 * store, so no cookies carry over between calls. The session is kept by hand: startLoginCheck
 * posts the form and returns the JSESSIONID value, which startGetData then sends as a Cookie
 * header. Every call gives null on an IOException or on a status other than 200.
 */
package com.chinamobile.hestudy.utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * 同步的 http 请求（在子线程里调用），用 JSESSIONID 保持网站登录的会话。
 * 参数都是 "a=1&b=2" 形式的字符串，失败时返回 null。
 */
public class HttpRequest {

    public String sendPost(String url, String params) {
        return execute(post(url, params), new BasicCookieStore());
    }

    /**
     * 带着登录得到的会话去取数据
     */
    public String startGetData(String url, String params, String jsessionId) {
        // params goes after '?' unchanged, so it must already be URL-encoded; for example, url
        // plus "a=1&b=2" requests url?a=1&b=2.
        HttpGet get = new HttpGet(url + "?" + params);
        get.setHeader("Cookie", "JSESSIONID=" + jsessionId);
        return execute(get, new BasicCookieStore());
    }

    /**
     * 登录，返回会话 id
     */
    public String startLoginCheck(String url, String params) {
        Cookie cookie = getLoginHttpClientCookie(url, params);
        return cookie == null ? null : cookie.getValue();
    }

    /**
     * 登录，返回服务器下发的 JSESSIONID cookie
     */
    public Cookie getLoginHttpClientCookie(String url, String params) {
        BasicCookieStore store = new BasicCookieStore();
        // The store holds only the cookies that this login response set. A non-200 reply or a
        // missing JSESSIONID cookie gives null.
        if (execute(post(url, params), store) != null) {
            for (Cookie cookie : store.getCookies()) {
                if ("JSESSIONID".equalsIgnoreCase(cookie.getName())) {
                    return cookie;
                }
            }
        }
        return null;
    }

    private HttpPost post(String url, String params) {
        HttpPost post = new HttpPost(url);
        // params is sent unchanged as the application/x-www-form-urlencoded body.
        post.setEntity(new StringEntity(params, ContentType.APPLICATION_FORM_URLENCODED));
        return post;
    }

    private String execute(HttpUriRequest request, BasicCookieStore store) {
        try (CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(store).build()) {
            HttpResponse response = client.execute(request);
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? body : null;
        } catch (IOException e) {
            return null;
        }
    }
}
