package com.elmelia.exceptions;

/**
 * Unchecked: an argument has a value the method does not accept.
 */
public class InvalidArgumentException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidArgumentException(String message) {
        super(message);
    }

    /**
     * The message names the argument and its value.
     */
    public InvalidArgumentException(String name, Object value) {
        super(name + " = " + value);
    }
}
