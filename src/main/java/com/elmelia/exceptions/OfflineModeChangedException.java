package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * The offline mode changed while the operation ran. A MessagingException, so it passes through mail code declaring that type.
 */
public class OfflineModeChangedException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public OfflineModeChangedException() {
        super();
    }

    public OfflineModeChangedException(String message) {
        super(message);
    }
}
