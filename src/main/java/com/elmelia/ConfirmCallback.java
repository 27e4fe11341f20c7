/*
 * Callback that receives an account key, a path and a runnable.
 */
package com.elmelia;

public interface ConfirmCallback {
    void onConfirm(String accountKey, String path, Runnable lazy);
}
