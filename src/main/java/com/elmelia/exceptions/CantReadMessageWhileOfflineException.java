/*
 * Marks a failed message read while offline as a DisconnectedException, so handlers catching that
 * type also catch this one.
 */
package com.elmelia.exceptions;

public class CantReadMessageWhileOfflineException extends DisconnectedException {
    private static final long serialVersionUID = 1L;

    public CantReadMessageWhileOfflineException(String message) {
        super(message);
    }

    public CantReadMessageWhileOfflineException(String message, Exception e) {
        super(message, e);
    }
}
