/*
 * Small text helpers: random strings of lowercase letters and digits, null-safe emptiness and
 * trimming, and URL encoding in Constants.NetConfig.CHARSET.
 */
package com.ew.commonlogsdk.util;

import com.ew.commonlogsdk.core.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;

public final class StringUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtils() {
    }

    /**
     * Each character is drawn uniformly from the 36 in CHARS, so length 8 gives something like
     * "k3x9a0qz" and length 0 gives "".
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null becomes "", and surrounding white space is dropped.
     */
    public static String normalize(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * URL-encodes the text, so that it can stand in a query.
     */
    public static String encode(String str) {
        // null and "" give "" without calling the encoder, and an unsupported charset also yields
        // "".
        if (isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, Constants.NetConfig.CHARSET);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
