package com.hestudy.http.okhttp.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the hestudy OkHttp wrapper's AESUtil: encrypts a text (a password before it is sent)
 * with AES and gives it as Base64. The real key isn't known; the placeholder follows the project's
 * YOUR_... convention and must be 16 bytes.
 */
public class AESUtil {
    private static final String KEY = "YOUR_AES_KEY_16B";

    public static String aes(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
