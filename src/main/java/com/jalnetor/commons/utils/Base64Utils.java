/*
 * Encodes and decodes Base64, choosing the codec by platform level: up to SDK 7 it uses the
 * bundled Base64 class, and above that android.util.Base64. The level is read once from Build and
 * cached, falling back to 7 when Build is absent; tests can override it. String results are built
 * by createDefaultCharsetString, and the list variants rewrite each element in place.
 */
package com.jalnetor.commons.utils;

import android.os.Build;

import java.util.List;

import my.apache.commons.codec.binary.Base64;

public class Base64Utils {

    /**
     * -1 means not yet resolved; any other value is returned by version() as is.
     */
    private static int _version = -1;

    /** Only for tests. */
    public static void unitTest_setVersion(int version) {
        _version = version;
    }

    private static int version() {
        if (_version == -1) {
            try {
                _version = Build.VERSION.SDK_INT;
            } catch (NoClassDefFoundError e) {
                // Build class is missing outside Android:
                // use sdk 7 encode/decode methods
                _version = 7;
            }
        }
        return _version;
    }

    public static byte[] decode_1to7(String value) {
        if (value == null)
            return null;
        return Base64.decodeBase64(value.getBytes());
    }

    public static byte[] decode_8toN(String value) {
        if (value == null)
            return null;
        return android.util.Base64.decode(value, android.util.Base64.DEFAULT);
    }

    public static String decode(String value) {
        if (value == null)
            return null;
        int sdkVersion = version();
        byte[] bytes;
        if (sdkVersion <= 7) {
            bytes = decode_1to7(value);
        } else {
            bytes = decode_8toN(value);
        }
        // Decoded bytes become text by the same charset rule used for encoded output; for example
        // "aGk=" decodes to the bytes of "hi" and returns "hi".
        return createDefaultCharsetString(bytes);
    }

    private static String createDefaultCharsetString(byte[] bytes) {
        // From SDK 9 the bytes are read with Charsets.UTF_8; earlier levels use the platform
        // default charset.
        if (version() >= 9)
            return new String(bytes, Charsets.UTF_8);
        return new String(bytes);
    }

    public static byte[] encode_1to7(String value) {
        if (value == null)
            return null;
        return Base64.encodeBase64(value.getBytes());
    }

    public static byte[] encode_8toN(String value) {
        if (value == null)
            return null;
        // NO_WRAP keeps the output on a single line; value.getBytes() uses the platform default
        // charset.
        return android.util.Base64.encode(value.getBytes(), android.util.Base64.NO_WRAP);
    }

    public static String encode(String value) {
        if (value == null)
            return null;
        int sdkVersion = version();
        byte[] bytes;
        if (sdkVersion <= 7) {
            bytes = encode_1to7(value);
        } else {
            bytes = encode_8toN(value);
        }
        return createDefaultCharsetString(bytes);
    }

    /**
     * Example: the bytes {0x68, 0x69} encode to "aGk=".
     */
    public static String encode(byte[] value) {
        if (value == null)
            return null;
        byte[] bytes;
        if (version() <= 7) {
            bytes = Base64.encodeBase64(value);
        } else {
            bytes = android.util.Base64.encode(value, android.util.Base64.NO_WRAP);
        }
        return createDefaultCharsetString(bytes);
    }

    public static void decode(List<String> list) {
        // Count is read once and each slot is replaced in place, so the list must support set;
        // null elements stay null.
        for (int i = 0, count = list.size(); i < count; i++) {
            String source;
            String after;

            source = list.get(i);
            after = decode(source);
            list.set(i, after);
        }
    }

    public static void encode(List<String> list) {
        // Same in-place rewrite as the decode loop; for example ["hi"] becomes ["aGk="].
        for (int i = 0, count = list.size(); i < count; i++) {
            String source;
            String after;

            source = list.get(i);
            after = encode(source);
            list.set(i, after);
        }
    }
}
