package com.dw.btime.module.qbb_fun.utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RandomUtils {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String NUMBERS = "0123456789";
    private static final Random random = new SecureRandom();

    /**
     * length random letters and digits.
     */
    public static String getRandomString(int length) {
        return pick(LETTERS + NUMBERS, length);
    }

    public static String getRandomLetterString(int length) {
        return pick(LETTERS, length);
    }

    public static String getRandomNumString(int length) {
        return pick(NUMBERS, length);
    }

    /**
     * The characters of str in random order.
     */
    public static String shuffleString(String str) {
        if (str == null) {
            return null;
        }
        List<Character> chars = new ArrayList<>();
        for (char c : str.toCharArray()) {
            chars.add(c);
        }
        Collections.shuffle(chars, random);
        StringBuilder sb = new StringBuilder(str.length());
        for (char c : chars) {
            sb.append(c);
        }
        return sb.toString();
    }

    private static String pick(String alphabet, int length) {
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }
}
