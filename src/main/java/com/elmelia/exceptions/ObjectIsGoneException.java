package com.elmelia.exceptions;

/**
 * Unchecked: the message, folder or session asked for no longer exists.
 */
public class ObjectIsGoneException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ObjectIsGoneException() {
        super();
    }

    public ObjectIsGoneException(String message) {
        super(message);
    }
}
