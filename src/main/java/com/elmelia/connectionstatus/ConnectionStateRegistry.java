/*
 * Keeps one ConnectionState per account in a static map and creates it on first request under the
 * class lock. Keys must match exactly.
 */
package com.elmelia.connectionstatus;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Map;

/**
 The storage of connection states
 */
public class ConnectionStateRegistry {

    private static Map<String, ConnectionState> states = AndroidUtils.newHashMap();

    public synchronized static ConnectionState getOrCreate(String account) {
        if (!states.containsKey(account)) {
            ConnectionState v = new ConnectionState(account);
            states.put(account, v);
        }
        return states.get(account);
    }

}
