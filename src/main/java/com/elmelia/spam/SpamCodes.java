/*
 * Holds two public one-letter string constants, CODE_FIRST and CODE_SECOND.
 */
package com.elmelia.spam;

public class SpamCodes {
    public static final String CODE_FIRST = "s";
    public static final String CODE_SECOND = "h";
}
