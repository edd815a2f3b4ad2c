/*
 * Re-exports three of Android's built-in Patterns so callers can reach them from this class.
 */
package com.dw.core.utils;

import android.util.Patterns;

import java.util.regex.Pattern;

public class RegexUtils {
    public static final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;
    public static final Pattern IP_ADDRESS = Patterns.IP_ADDRESS;
    public static final Pattern PHONE = Patterns.PHONE;
}
