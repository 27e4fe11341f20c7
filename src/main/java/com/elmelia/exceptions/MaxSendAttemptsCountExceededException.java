package com.elmelia.exceptions;

/**
 * Sending was given up after the maximum number of attempts.
 */
public class MaxSendAttemptsCountExceededException extends Exception {
    private static final long serialVersionUID = 1L;

    public MaxSendAttemptsCountExceededException() {
        super();
    }
}
