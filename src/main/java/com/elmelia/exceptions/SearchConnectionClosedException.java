package com.elmelia.exceptions;

import javax.mail.MessagingException;

/**
 * The search result's connection was closed; the search must be run again.
 */
public class SearchConnectionClosedException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public SearchConnectionClosedException() {
        super();
    }
}
