package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * The task cannot be completed from local data; it needs the server. A MessagingException, so it passes through mail code declaring that type.
 */
public class CantBeCompletedWithoutServer extends MessagingException {
    private static final long serialVersionUID = 1L;

    public CantBeCompletedWithoutServer() {
        super();
    }

    public CantBeCompletedWithoutServer(String message) {
        super(message);
    }
}
