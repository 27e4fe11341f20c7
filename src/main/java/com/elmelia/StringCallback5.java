/*
 * Callback that receives one selected email string as its result.
 */
package com.elmelia;

public interface StringCallback5 {
    void onResult(String selectedEmail);
}
