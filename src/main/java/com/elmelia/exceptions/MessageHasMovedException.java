package com.elmelia.exceptions;

/**
 * Set on a list entry whose message was moved away from the folder being shown.
 */
public class MessageHasMovedException extends Exception {
    private static final long serialVersionUID = 1L;

    public MessageHasMovedException() {
        super("Message has moved");
    }
}
