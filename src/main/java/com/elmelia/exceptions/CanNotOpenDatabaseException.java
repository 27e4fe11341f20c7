/*
 * Wraps an exception raised while opening a database as a SQLiteException, keeping its message and
 * returning it from getCause.
 */
package com.elmelia.exceptions;

import android.database.sqlite.SQLiteException;

public class CanNotOpenDatabaseException extends SQLiteException {
    private static final long serialVersionUID = 1L;
    private Exception cause;

    public CanNotOpenDatabaseException(Exception e) {
        super(e.getMessage());
        this.cause = e;
    }

    @Override
    public Throwable getCause() {
        return cause != null ? cause : super.getCause();
    }
}
