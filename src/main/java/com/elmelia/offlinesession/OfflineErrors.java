/*
 * Holds one static, unsynchronized slot for a RuntimeException that any caller can read or
 * replace.
 */
package com.elmelia.offlinesession;

public class OfflineErrors {
    public static RuntimeException lastError;
}
