/*
 * Callback pair for per-folder outcomes: onSuccess carries a message, and onFailure carries the
 * exception.
 */
package com.elmelia.second;

public interface ErrorListener {
    void onSuccess(String email, String folderPath, String message);

    void onFailure(String email, String folderPath, Exception e);
}
