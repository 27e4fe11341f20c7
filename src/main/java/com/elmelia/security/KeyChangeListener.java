/*
 * Single callback, onKeyRemoved, taking one string id; SignatureCache calls it after each store.
 */
package com.elmelia.security;

public interface KeyChangeListener {
    void onKeyRemoved(String keyId);
}
