/*
 * Callback that receives three strings in one call.
 */
package com.elmelia;

public interface TripleStringCallback {
    void onValues(String s1, String s2, String s3);
}
