package com.elmelia.exceptions;

import java.io.IOException;

/**
 * An HTTP reply with an error status; statusCode holds the status.
 */
public class HttpStatusException extends IOException {
    private static final long serialVersionUID = 1L;

    public final int statusCode;

    public HttpStatusException(int statusCode) {
        super("HTTP status " + statusCode);
        this.statusCode = statusCode;
    }
}
