package com.elmelia.exceptions;

/**
 * Unchecked: a checked condition does not hold.
 */
public class CheckException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CheckException() {
        super();
    }

    public CheckException(String message) {
        super(message);
    }
}
