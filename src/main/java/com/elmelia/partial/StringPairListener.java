/*
 * A callback that receives a key string and an argument string.
 */
package com.elmelia.partial;

public interface StringPairListener {
    public void onEntry(String key, String arg);
}
