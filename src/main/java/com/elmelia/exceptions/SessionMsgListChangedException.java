package com.elmelia.exceptions;

/**
 * The session's message list changed while it was being read.
 */
public class SessionMsgListChangedException extends Exception {
    private static final long serialVersionUID = 1L;

    public SessionMsgListChangedException() {
        super();
    }
}
