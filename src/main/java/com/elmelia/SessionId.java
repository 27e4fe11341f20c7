/*
 * Tracks the highest session number reported for one account email, starting at -1. update accepts
 * only error-free Session packets for that email whose number is strictly larger, and returns true
 * only when it stores a new value.
 */
package com.elmelia;

import com.elmelia.diag.GcTracker;

public class SessionId {
    private int _sessionId = -1;
    private String _email;

    public SessionId(String email) {
        GcTracker.onCtor(this);

        _email = email;
    }

    public boolean update(Packet packet) {
        if (packet.type != PacketType.Session) {
            return false;
        }

        if (!packet.by(_email)) {
            return false;
        }

        if (packet.hasError()) {
            return false;
        }

        // Stale or repeated numbers are ignored. For example, with 3 stored, packets with 3 or 2
        // give false.
        if (packet.sessionId <= _sessionId) {
            return false;
        }

        _sessionId = packet.sessionId;
        return true;
    }

    public int getValue() {
        return _sessionId;
    }
}
