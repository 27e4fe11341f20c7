/*
 * Callback that receives an array of email strings as one result.
 */
package com.elmelia;

public interface StringArrayCallback {
    void onResult(String[] emails);
}
