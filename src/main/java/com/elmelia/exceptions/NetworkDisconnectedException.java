/*
 * Checked exception with the network-disconnected text from Strings; it is not a
 * MessagingException.
 */
package com.elmelia.exceptions;

import com.elmelia.Strings;

public class NetworkDisconnectedException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetworkDisconnectedException() {
        super(Strings.networkDisconnected());
    }
}
