/*
 * Deletes files and folders. Both methods return quietly on null, empty or missing input and
 * ignore what delete() returns.
 */
package com.dw.baseconfig.utils;

import android.text.TextUtils;

import java.io.File;

public class BTFileUtils {

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteFolder(File folder) {
        if (folder == null || !folder.exists()) {
            return;
        }
        // listFiles returns null for a plain file or on an I/O error. In that case the loop is
        // skipped and the final delete removes the path itself.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteFolder(child);
                } else {
                    child.delete();
                }
            }
        }
        // A directory can only be deleted once it is empty. If any child delete failed, this call
        // fails without notice.
        folder.delete();
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // The isFile check leaves a directory at this path untouched.
        if (file.isFile()) {
            file.delete();
        }
    }
}
