/*
 * Signals a lost connection as a javax.mail MessagingException. The no-argument constructor uses
 * the disconnected text from Strings, and the others pass a message and cause through.
 */
package com.elmelia.exceptions;

import com.elmelia.Strings;

import javax.mail.MessagingException;

public class DisconnectedException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public DisconnectedException() {
        super(Strings.disconnected());
    }

    /**
     * The message is read from e, so e must not be null.
     */
    public DisconnectedException(Exception e) {
        super(e.getMessage(), e);
    }

    public DisconnectedException(String string, Exception e) {
        super(string, e);
    }

    public DisconnectedException(String string) {
        super(string);
    }
}
