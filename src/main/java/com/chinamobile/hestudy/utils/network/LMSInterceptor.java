/*
 * Signs each request passing through this OkHttp interceptor. It reads the stored token, takes the
 * current time, and derives a signature from the method and path. It then sets these, with a form
 * content type and the client agent, as headers before forwarding. getSign builds the signature
 * string and Encrypt and bytes2Hex hash it; logging prints the final headers without the token.
 */
package com.chinamobile.hestudy.utils.network;

import android.text.TextUtils;

import com.chinamobile.hestudy.utils.Logger;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LMSInterceptor implements Interceptor {

    private static final String secretKey = "YOUR_LMS_SECRET_KEY";
    private static final String ContentType = "application/x-www-form-urlencoded;charset=utf-8";

    @Override
    public Response intercept(Chain chain) throws IOException {
        String agent = Utils.getAgent();
        String tid = PreferenceUtils.get("tokenId");
        String currentTime = String.valueOf(System.currentTimeMillis());

        Request req = chain.request();
        // The signature is computed from the original request; rebuilding it with new headers
        // keeps method and path, so the signature still matches.
        String sign = getSign(tid, req, currentTime);
        req = req.newBuilder().header("Content-Type", ContentType)
                .header("tId", tid)
                .header("currentTIme", currentTime)
                .header("sign", sign)
                .header("Client-Agent", agent)
                .build();

        logging(req);

        return chain.proceed(req);
    }

    private void logging(Request req) {
        Logger.d("---------------------------------------");
        // token 不写入日志
        Logger.d(req.headers().newBuilder().removeAll("tId").build().toString());
        Logger.d(String.format(Locale.CHINA, "Sending request %s on %n%s", req.url().toString(), Utils.bodyToString(req)));
        Logger.d("---------------------------------------");
    }

    private String getSign(String tid, Request req, String currentTime) {
        // An empty token drops the whole tId segment; for token abc it adds tIdabc.
        String tmpTid = TextUtils.isEmpty(tid) ? "" : "tId" + tid;
        String path = req.url().uri().getPath();
        // Layout example: key, then currentTime1700, methodGET, pathInfo/api/v1/lessons/7/play,
        // tIdabc, then the key again; the query string is not part of the path.
        String temp = String.format("%scurrentTime%smethod%spathInfo%s%s%s", secretKey, currentTime,
                req.method().toUpperCase(), path, tmpTid, secretKey);
        String md5Str = Utils.Md5(temp);
        String temp2 = "LMS" + md5Str.toLowerCase();
        return Encrypt(temp2);
    }

    //SHA-256 摘要
    private String Encrypt(String strSrc) {
        MessageDigest md = null;
        String strDes = null;

        byte[] bt = strSrc.getBytes();
        String encName = "SHA-256";
        try {
            md = MessageDigest.getInstance(encName);
            md.update(bt);
            strDes = bytes2Hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        return strDes;
    }

    private String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (byte bt : bts) {
            // Masking with 0xFF keeps the byte unsigned, and the zero pad keeps two digits, e.g.
            // 10 gives 0a and -1 gives ff; 32 SHA-256 bytes give 64 characters.
            tmp = (Integer.toHexString(bt & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }
}
