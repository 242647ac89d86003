/*
 * Computes a file's MD5 by streaming it in 8 KB chunks, and supplies the lower-case hex encoder
 * that LMSUtils also uses.
 */
package com.chinamobile.hestudy.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {

    /**
     * 文件的 MD5（32 位小写十六进制），读不到文件时返回 null
     */
    public static String getHash(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // read returns -1 at end of file; only the n bytes read are fed to the digest.
            for (int n; (n = in.read(buf)) != -1; ) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 小写十六进制
     */
    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte prints unsigned, e.g. -1 gives "ff", so each byte is exactly two
            // digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
