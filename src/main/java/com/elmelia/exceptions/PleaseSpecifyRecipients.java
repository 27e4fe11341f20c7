package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * A message was sent without any recipient.
 */
public class PleaseSpecifyRecipients extends MessagingException {
    private static final long serialVersionUID = 1L;

    public PleaseSpecifyRecipients() {
        super();
    }
}
