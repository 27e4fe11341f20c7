/*
 * Merges a single address with a comma-separated list. If either is null or empty the other is
 * returned as it is; otherwise "a@x" and "b@y" give "a@x,b@y".
 */
package com.elmelia.utils;

public class AddressUtils {
    public static String join(String single, String multiple) {
        if (StringUtils.isNullOrEmpty(single)) {
            return multiple;
        }

        if (StringUtils.isNullOrEmpty(multiple)) {
            return single;
        }

        return single + "," + multiple;
    }
}
