/*
 * Prints one frame per line, each as a tab, "at ", the frame's toString and a newline. A null
 * array gives an empty string.
 */
package com.dw.baseconfig.utils;

/**
 * Stack traces as text for error logs.
 */
public class LogUtils {

    public static String getErrorMsg(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        if (elements != null) {
            for (StackTraceElement element : elements) {
                sb.append("\tat ").append(element).append('\n');
            }
        }
        return sb.toString();
    }
}
