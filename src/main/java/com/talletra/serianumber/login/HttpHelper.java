/*
 * Sends a JSON body by POST through OkHttpUtils and reports back asynchronously to the given
 * IView. An error becomes onFailure(typeId) and a response becomes onSuccess(body, typeId).
 */
package com.talletra.serianumber.login;

import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 以 JSON 报文 POST 请求接口，结果连同请求类型回调给 IView
 */
public class HttpHelper {

    /**
     * typeId is passed through unchanged so that one view can tell which of its requests finished.
     */
    public static void requestApi(String url, String json, final IView view, final int typeId) {
        OkHttpUtils.postString().url(url)
                   .content(json)
                   .mediaType(MediaType.parse("application/json; charset=utf-8"))
                   .build()
                   .execute(new StringCallback() {
                       @Override
                       public void onError(Call call, Exception e, int id) {
                           view.onFailure(typeId);
                       }

                       @Override
                       public void onResponse(String response, int id) {
                           // The raw response string is handed on unparsed; the view decides
                           // whether its content means success.
                           view.onSuccess(response, typeId);
                       }
                   });
    }
}
