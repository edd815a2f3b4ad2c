/*
 * Classifies a Uri by its scheme, and both checks return false for a null Uri.
 */
package com.dw.core.utils;

import android.content.ContentResolver;
import android.net.Uri;

public class UriUtils {

    public static boolean isResourceUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme());
    }

    /** A file Uri or a plain path (no scheme). */
    public static boolean isFileUri(Uri uri) {
        // A null scheme counts as a file, so a bare path parsed with Uri.parse, such as
        // "/data/x.jpg", passes.
        return uri != null && (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme()));
    }
}
