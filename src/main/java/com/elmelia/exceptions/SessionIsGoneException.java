package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * The mail session was closed while it was still in use.
 */
public class SessionIsGoneException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public SessionIsGoneException() {
        super();
    }

    public SessionIsGoneException(String message) {
        super(message);
    }
}
