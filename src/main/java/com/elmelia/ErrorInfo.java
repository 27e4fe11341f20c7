/*
 * Plain holder pairing a caught exception with a message, a SyncKind category and optional
 * details; all fields are public and mutable.
 */
package com.elmelia;

public class ErrorInfo {
    public Exception exception;
    public String message;
    public String details;
    public SyncKind errorType;

    /**
     * details stays null when this constructor is used.
     */
    public ErrorInfo(Exception e, String message, SyncKind errorType) {
        this.exception = e;
        this.message = message;
        this.errorType = errorType;
    }

    public ErrorInfo(Exception e, String message, SyncKind errorType, String details) {
        this.exception = e;
        this.message = message;
        this.errorType = errorType;
        this.details = details;
    }
}
