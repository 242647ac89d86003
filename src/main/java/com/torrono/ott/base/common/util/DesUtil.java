/*
 * Turns text into Base64 ciphertext with single DES in ECB mode, and turns that ciphertext back
 * into text, using a key made from the first 8 characters of the key string. On the encode path
 * the text goes to UTF-8 bytes, is zero-filled to a whole number of 8-byte blocks, is encrypted,
 * and is then Base64-encoded. The decode path runs the same steps in reverse. Both public methods
 * return null if either argument is null, and they pass every crypto exception on to the caller.
 */
package com.torrono.ott.base.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES对称加密解密
 */
public class DesUtil {
	
	
	/**
     * 编码
     *
     * @param stringMin
     * @param key
     * @return
     */
	public static String getEncodeString(String stringMin, String key)
			throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException {

		String mi = null;
		if (stringMin != null && key != null) {
			SecretKeySpec skey = getSecretKeyFromString(key);
			byte[] byteMin = stringMin.getBytes("utf-8");
			// Android's Base64.DEFAULT wraps lines and adds a trailing newline, and decode() with
			// the same flag accepts that form.
			mi = Base64.encodeToString(getEncCode(byteMin, skey), Base64.DEFAULT);
		}
		return mi;
	}

	/**
	 * 解码
	 * 
	 * @param stringMi
	 * @param key
	 * @return
	 */
	public static String getDecodeString(String stringMi, String key) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
			UnsupportedEncodingException {

		String strMing = null;
		if (stringMi != null && key != null) {
			SecretKeySpec skey = getSecretKeyFromString(key);
			byte[] byteMi = Base64.decode(stringMi, Base64.DEFAULT);
			byte[] byteMing = getDesCode(byteMi, skey);
			// The decrypted bytes are decoded as UTF-8, including any zero bytes that were added
			// before encryption.
			strMing = new String(byteMing, "UTF-8");
		}
		return strMing;
	}
	
	/**
	 * 截取前面8位字符串
	 * DES对称解密使用
	 * @return
	 */
	private static SecretKeySpec getSecretKeyFromString(String key) {
		SecretKeySpec secretKey = null;
		if (key != null) {
			// A key shorter than 8 characters throws StringIndexOutOfBoundsException, and keys
			// with the same first 8 characters produce the same key; the bytes use the platform
			// default charset.
			String s = key.substring(0, 8);
			secretKey = new SecretKeySpec(s.getBytes(), "DES");
		}

		return secretKey;
	}


    /**
     * 加密
     *
     * @param byteS（字节数据，不能为空）
     * @return
     */
	private static byte[] getEncCode(byte[] byteS, SecretKeySpec key)
			throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
			InvalidKeyException {

		byte[] byteFina = null;
		Cipher cipher = null;

		if (byteS != null && key != null) {

			cipher = Cipher.getInstance("DES/ECB/NOPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			int bs = cipher.getBlockSize();
			// With NoPadding the input must fill whole blocks, so it is zero-filled up to the next
			// multiple of the block size: 13 bytes with an 8-byte block gives (13+7)/8*8 = 16,
			// lengths that are already multiples stay unchanged, and empty input stays empty.
			byteFina = cipher.doFinal(Arrays.copyOf(byteS, (byteS.length + bs - 1) / bs * bs));
		}

		return byteFina;
	}

    /**
     * 解密
     *
     * @param byteD（字节数据，不能为空）
     * @return
     */
    private static byte[] getDesCode(byte[] byteD, SecretKeySpec key)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {

        Cipher cipher;
        byte[] byteFina = null;

        cipher = Cipher.getInstance("DES/ECB/NOPadding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Ciphertext whose length is not a multiple of 8 throws IllegalBlockSizeException.
        byteFina = cipher.doFinal(byteD);

        return byteFina;
    }
}
