/*
 * Two bit flags, 1 and 2, that combine by bitwise OR, so both together give 3.
 */
package com.jalnetor.pgp;

public class PgpFlags {
    public static final int FLAG_FIRST = 1 << 0;
    public static final int FLAG_SECOND = 1 << 1;
}
