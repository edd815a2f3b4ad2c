/*
 * Computes MD5 digests of text, bytes or a whole file and renders them as 32 lower-case hex
 * characters. Only md5crypt passes failures up; the static methods print the error and return
 * null.
 */
package com.dw.core.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lower-case hex.
 */
public class MD5Digest {

    public MD5Digest() {
    }

    public String md5crypt(String text) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // Always UTF-8; a null text throws NullPointerException.
        return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String MD5Encode(String text, String charset) {
        try {
            // An unknown charset name or a null text is caught here and gives null.
            return MD5Encode(text.getBytes(charset));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String MD5Encode(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Returns null when the file cannot be read. */
    public static String getFileMD5(String path) {
        // A missing, unreadable or null path is caught below and gives null.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Reads the file in 8 KB blocks, so a large file is never held in memory whole.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two digits per byte, high nibble first; masking with 0xf drops the sign, so byte -85
            // (0xAB) gives "ab".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
