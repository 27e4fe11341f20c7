package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * The message could not be parsed because it is malformed.
 */
public class BadFormedMessageException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public BadFormedMessageException(String message) {
        super(message);
    }

    public BadFormedMessageException(String message, Exception cause) {
        super(message, cause);
    }
}
