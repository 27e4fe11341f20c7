/*
 * Notified after connectAndNotify has requested a connection.
 */
package com.elmelia.connectionmanagement;

public interface ConnectionRequestedListener {
    void invoke();
}
