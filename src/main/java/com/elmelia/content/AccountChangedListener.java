/*
 * Callback that receives the name of an account whose state changed.
 */
package com.elmelia.content;

public interface AccountChangedListener {
    void onAccountChanged(String accountName);
}
