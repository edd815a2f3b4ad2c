/*
 * Builds random strings from fixed alphabets and shuffles strings, all using one shared
 * SecureRandom.
 */
package com.dw.core.utils;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtils {
    private static final String NUMBERS = "0123456789";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random RANDOM = new SecureRandom();

    /** Letters and digits. */
    public static String getRandomString(int length) {
        return random(LETTERS + NUMBERS, length);
    }

    public static String getRandomLetterString(int length) {
        return random(LETTERS, length);
    }

    public static String getRandomNumString(int length) {
        return random(NUMBERS, length);
    }

    /** The same characters in a random order. */
    public static String shuffleString(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = chars.length - 1; i > 0; i--) {
            // Fisher-Yates: position i swaps with a uniform pick from 0..i, so every order is
            // equally likely.
            int j = RANDOM.nextInt(i + 1);
            char c = chars[i];
            chars[i] = chars[j];
            chars[j] = c;
        }
        return new String(chars);
    }

    private static String random(String source, int length) {
        // Math.max keeps a negative length from failing as a capacity; the loop then runs zero
        // times and the result is empty.
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            // Each character is picked on its own, so repeats can occur; getRandomString draws
            // from 62 characters.
            sb.append(source.charAt(RANDOM.nextInt(source.length())));
        }
        return sb.toString();
    }
}
