package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * The operation is not supported by this account's protocol or store. A MessagingException, so it passes through mail code declaring that type.
 */
public class NotSupportedException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public NotSupportedException() {
        super();
    }

    public NotSupportedException(String message) {
        super(message);
    }
}
