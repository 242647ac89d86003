/*
 * Builds three Retrofit instances, each with its own OkHttpClient, and hands out API proxies
 * created from them on first use. init must run first, because it sets the static Retrofit fields
 * that each accessor reads. Each accessor calls create on its Retrofit the first time it is asked
 * and caches the proxy in a static field for later calls. Only the main client gets the logging
 * interceptor and the 60-second timeouts. The LMS client gets its own interceptor, and the open
 * client uses the builder defaults.
 */
package com.chinamobile.hestudy.utils.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.Contract;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetManager {

    private static Retrofit retrofit, openRetrofit, lmsRetrofit;
    private static MajorApi majorApi;
    private static OpenApi openApi;
    private static LMSApi lmsApi;

    public static void init() {

        // These 60-second read and connect timeouts apply only to this first client; the other two
        // clients are built separately and do not inherit them.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);

        OkHttpClient okHttpClient = builder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl("http://m.learning-portal.example/client/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // The variable is reused, and the first client stays reachable through the Retrofit
        // already built with it.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LMSInterceptor())
                .build();

        lmsRetrofit = new Retrofit.Builder()
                .baseUrl("http://m.learning-portal.example/lms/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        okHttpClient = new OkHttpClient.Builder().build();

        // The base is the site root; an absolute URL passed through @Url replaces it entirely.
        openRetrofit = new Retrofit.Builder()
                .baseUrl("http://m.learning-portal.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    public static LMSApi lmsApi() {
        // Throws NullPointerException if init has not run, since lmsRetrofit is still null then.
        if (lmsApi == null) {
            lmsApi = lmsRetrofit.create(LMSApi.class);
        }
        return lmsApi;
    }

    public static MajorApi majorApi() {
        if (majorApi == null) {
            majorApi = retrofit.create(MajorApi.class);
        }
        return majorApi;
    }

    public static OpenApi openApi() {
        if (openApi == null) {
            openApi = openRetrofit.create(OpenApi.class);
        }
        return openApi;
    }

    @Deprecated
    @Contract("_, _ -> !null")
    public static NetAdapter callback(NetCallback callback, Object mark) {
        return new NetAdapter(callback, mark);
    }

}
