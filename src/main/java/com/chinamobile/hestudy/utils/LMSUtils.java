/*
 * Builds the signing values for a lesson's play request. The constructor captures a timestamp, the
 * client agent, the stored tokenId and the path of the lesson URL. getLMSHttpClientSign hashes
 * these into one signature, so the timestamp sent with a request must be this instance's
 * mTimeMillis.
 */
package com.chinamobile.hestudy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.hestudy.app.AppPreference;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 取课时播放信息（LMS 接口）所需的请求头：时间戳、Client-Agent 和签名
 */
public class LMSUtils {

    public static final String LessonUrl = "http://m.learning-portal.example/lms/api/v1/lessons/%s/play";
    private static final String secretKey = "YOUR_LMS_SECRET_KEY";
    /**
     * Fixed when the object is built; a fresh timestamp needs a new instance.
     */
    public final String mTimeMillis = String.valueOf(System.currentTimeMillis());
    public final String mClientAgent = Utils.getAgent();
    private final String mTokenId;
    private final String mPath;

    public LMSUtils(Context context, String lessonId) {
        mTokenId = AppPreference.getString(context, "tokenId");
        // Only the path takes part in the signature, e.g. lesson 42 gives
        // /lms/api/v1/lessons/42/play.
        mPath = URI.create(String.format(LessonUrl, lessonId)).getPath();
    }

    /**
     * 与 LMSInterceptor 同样的签名：key + currentTime + methodGET + pathInfo + tId + key
     * 取 MD5 小写，前加 "LMS"，再取 SHA-256；没有 token 时不带 tId 一段
     */
    public String getLMSHttpClientSign() {
        String tid = TextUtils.isEmpty(mTokenId) ? "" : "tId" + mTokenId;
        String s = String.format("%scurrentTime%smethodGETpathInfo%s%s%s", secretKey, mTimeMillis, mPath, tid, secretKey);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Utils.Md5 gives upper-case hex, which is lower-cased before the prefix; the SHA-256
            // result comes out as 64 lower-case hex digits.
            return MD5.hex(md.digest(("LMS" + Utils.Md5(s).toLowerCase()).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Callers get null, not a signature, when SHA-256 is unavailable.
            return null;
        }
    }
}
