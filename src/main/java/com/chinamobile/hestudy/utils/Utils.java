package com.chinamobile.hestudy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.App;
import com.chinamobile.hestudy.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.umeng.analytics.AnalyticsConfig;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;
import okio.Buffer;

/**
 * 工具类: json, time and fee formatting, device and client identity, digests and image helpers.
 */
public class Utils {

    /**
     * Host put in front of image paths that come without one.
     */
    private static final String IMAGE_HOST = "http://m.learning-portal.example";
    /**
     * ClientHash is Base64(MD5("V" + versionName + userId + salt)), as the other version builds it.
     */
    private static final String CLIENT_HASH_SALT = "YOUR_CLIENT_HASH_SALT";
    /**
     * The password is sent AES/ECB/PKCS5Padding encrypted with this 16-byte key, Base64 encoded.
     */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Gson gson = new Gson();
    private static final Random random = new Random();

    public static <T> T json2obj(JsonElement json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T json2obj(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String map2json(Map<?, ?> map) {
        return gson.toJson(map);
    }

    /**
     * True when every value is non-null; strings and collections must also be non-empty.
     */
    public static boolean checkNotNull(Object... objects) {
        for (Object o : objects) {
            if (o == null || (o instanceof CharSequence && ((CharSequence) o).length() == 0)
                    || (o instanceof Collection && ((Collection) o).isEmpty())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for a string holding more than blanks.
     */
    public static boolean checkString(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * Full image URL: a path without host gets IMAGE_HOST, e.g. "/file/a.jpg" gives
     * "http://m.learning-portal.example/file/a.jpg". Null and "http..." values pass unchanged.
     */
    public static String realURL(String url) {
        if (url == null || url.startsWith("http")) {
            return url;
        }
        return IMAGE_HOST + (url.startsWith("/") ? "" : "/") + url;
    }

    /**
     * Glide options shared by the card images: loading picture while waiting and on error.
     */
    public static RequestOptions requestOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.list_img_loading)
                .error(R.drawable.list_img_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static void requestError() {
        UtilsPlus.showToast("网络异常");
    }

    /**
     * Fee in fen to yuan with two decimals, e.g. "1990" gives "19.90"; null or "" gives "0.00".
     */
    public static String feeFormat(String fee) {
        float price = TextUtils.isEmpty(fee) ? 0 : Float.parseFloat(fee) / 100;
        return String.format(Locale.CHINA, "%.2f", price);
    }

    /**
     * 0 shows the picture in gray, 1 in its own colors (the value is the saturation).
     */
    public static void setImageColorFilter(ImageView imageView, int saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static String timeFormat(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }

    /**
     * Rewrites a time text from one pattern to another; text that doesn't parse comes back as is.
     */
    public static String timeFormat(String fromPattern, String toPattern, String time) {
        try {
            return new SimpleDateFormat(toPattern, Locale.CHINA)
                    .format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * Milliseconds of a time text, 0 if it doesn't parse.
     */
    public static long getTime(String pattern, String time) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatTime(long millis) {
        long s = millis / 1000;
        return s >= 3600 ? String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * Screen width and height in pixels.
     */
    public static Pair<Integer, Integer> getScreenSize() {
        DisplayMetrics dm = App.context.getResources().getDisplayMetrics();
        return Pair.create(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Terminal id: the MAC without colons, else ANDROID_ID, else a random id. Kept under
     * "device_id" so the same id is used until the preferences are cleared.
     */
    public static String getDeviceId() {
        String id = PreferenceUtils.get(AppConstants.Device_ID);
        if (TextUtils.isEmpty(id)) {
            id = getMac().replace(":", "");
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            PreferenceUtils.add(AppConstants.Device_ID, id);
        }
        return id;
    }

    /**
     * MAC of the wired port, else of the wifi, as "AA:BB:..."; "" when neither has one.
     */
    private static String getMac() {
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface ni = NetworkInterface.getByName(name);
                byte[] mac = ni == null ? null : ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(String.format("%02X:", b));
                    }
                    return sb.substring(0, sb.length() - 1);
                }
            } catch (SocketException ignore) {
            }
        }
        return "";
    }

    public static Map<String, Object> getDeviceInfo(Context context) {
        return EasyMap.call().chainPut("deviceId", getDeviceId())
                .chainPut("mac", getMac())
                .chainPut("model", Build.MODEL)
                .chainPut("osVersion", Build.VERSION.RELEASE)
                .chainPut("versionName", getAppVersionName(context))
                .chainPut("channel", AnalyticsConfig.getChannel(context));
    }

    /**
     * cdrExt header: the device info as json.
     */
    public static String getExt() {
        return map2json(getDeviceInfo(App.context));
    }

    public static String getVersionName() {
        return getAppVersionName(App.context);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Client-Agent: "V" + versionName + "/" + width + "*" + height + "/ott_" + Android release.
     */
    public static String getAgent() {
        Pair<Integer, Integer> size = getScreenSize();
        return "V" + getVersionName() + "/" + size.first + "*" + size.second + "/ott_" + Build.VERSION.RELEASE;
    }

    public static String encryptClientHash(String userId) {
        String s = Md5("V" + getVersionName() + userId + CLIENT_HASH_SALT);
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * MD5 of the UTF-8 text as 32 upper-case hex digits.
     */
    public static String Md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String aes(String s) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(s.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Random letters and digits of the given length.
     */
    public static String getRandomStr(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The request body as text, "" without a body.
     */
    public static String bodyToString(Request request) {
        if (request.body() == null) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The Activity behind a (wrapped) context, or null.
     */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Values of an attribute in the given tags of an html text, e.g. ("a<img src='x.png' />", "img",
     * "src") gives ["x.png"].
     */
    public static List<String> match(String html, String tag, String attr) {
        List<String> list = new ArrayList<>();
        Matcher m = Pattern.compile("<" + tag + "[^>]*?\\s" + attr + "\\s*=\\s*['\"]?([^'\"\\s>]+)",
                Pattern.CASE_INSENSITIVE).matcher(html);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }
}
