package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * The message is no longer stored on the device. A MessagingException, so it passes through mail code declaring that type.
 */
public class MessageNoLongerExistsOnDevice extends MessagingException {
    private static final long serialVersionUID = 1L;

    public MessageNoLongerExistsOnDevice() {
        super();
    }

    public MessageNoLongerExistsOnDevice(String message) {
        super(message);
    }
}
