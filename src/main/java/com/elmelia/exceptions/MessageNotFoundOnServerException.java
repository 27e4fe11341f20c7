/*
 * A MessagingException whose message is always the text Strings.messageNotFoundOnServer returns.
 */
package com.elmelia.exceptions;

import com.elmelia.Strings;

import javax.mail.MessagingException;

public class MessageNotFoundOnServerException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public MessageNotFoundOnServerException() {
        super(Strings.messageNotFoundOnServer());
    }
}
