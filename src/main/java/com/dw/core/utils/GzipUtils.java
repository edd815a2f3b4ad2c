/*
 * Compresses a string into an in-memory gzip byte array.
 */
package com.dw.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /** Gzips the UTF-8 bytes of the text. */
    public static byte[] compressGzipToBytes(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The gzip stream is closed before toByteArray so its trailer is written; a null text
        // throws NullPointerException.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
