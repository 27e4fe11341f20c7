/*
 * Three-way ascending int comparison returning -1, 0 or 1 without subtraction, so
 * Integer.MIN_VALUE against 1 still gives -1.
 */
package com.elmelia.utils;

public class CompareUtils {
    public static int asc(int left, int right) {
        return left == right ? 0 : (left > right ? 1 : -1);
    }
}
