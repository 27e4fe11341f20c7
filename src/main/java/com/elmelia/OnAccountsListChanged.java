/*
 * Listener contract with one no-argument method, onChanged.
 */
package com.elmelia;

public interface OnAccountsListChanged {
    public void onChanged();
}
