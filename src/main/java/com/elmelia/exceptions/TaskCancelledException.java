package com.elmelia.exceptions;

/**
 * Set as the error of a task that was cancelled before it completed.
 */
public class TaskCancelledException extends Exception {
    private static final long serialVersionUID = 1L;

    public TaskCancelledException() {
        super("Task cancelled");
    }
}
