/*
 * Adds the client, device, user and channel headers with a JSON content type, then logs the
 * outgoing request and the incoming response. Logging reads the response body, so the body is
 * replaced with a fresh copy before the response goes back up the chain.
 */
package com.chinamobile.hestudy.utils.network;

import com.chinamobile.hestudy.App;
import com.chinamobile.hestudy.utils.Logger;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.umeng.analytics.AnalyticsConfig;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggingInterceptor implements Interceptor {

    private long t1;
    private long t2;

    @Override public Response intercept(Chain chain) throws IOException {
        String uid = PreferenceUtils.get("user_id");
        String agent = Utils.getAgent();
        String clientHash = Utils.encryptClientHash(uid);
        String tid = PreferenceUtils.get("tokenId");
        String vc = AnalyticsConfig.getChannel(App.context);
        String did = Utils.getDeviceId();
        String cdr = Utils.getExt();

        assert clientHash != null;
        // header() replaces any existing value of the same name rather than adding a second one.
        Request req = chain.request().newBuilder().header("Content-Type", "application/json")
                .header("Client-Agent", agent)
                .header("APIVersion", "2.9")
                .header("ClientHash", clientHash)
                .header("terminalUniqueId", did)
                .header("user-id", uid)
                .header("tokenId", tid)
                .header("X-Channel-Code", vc)
                .header("sub_version", "qipo")
                .header("cdrExt", cdr)
                .build();

        logging(req);

        Response resp = chain.proceed(req);
        return logging(resp);
    }

    private void logging(Request req) {
        t1 = System.nanoTime();
        Logger.d("---------------------------------------");
        // token 不写入日志
        Logger.d(req.headers().newBuilder().removeAll("tokenId").build().toString());
        Logger.d(String.format(Locale.CHINA, "Sending request %s on %n%s", req.url().toString(), Utils.bodyToString(req)));
        Logger.d("---------------------------------------");
    }

    private Response logging(Response resp) {
        try {
            t2 = System.nanoTime();
            // string() consumes the one-shot body, so a new body made from the same text and
            // content type is put on the returned response.
            String result = resp.body().string();
            Logger.d("---------------------------------------");
            Logger.d(String.format(Locale.CHINA, "Received response for %s in %.1fms %n%s",
                    resp.request().url(), (double) (resp.receivedResponseAtMillis() - resp.sentRequestAtMillis()), result));
            Logger.d("---------------------------------------");

            ResponseBody body = ResponseBody.create(resp.body().contentType(), result);
            resp = resp.newBuilder().body(body).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }
}
