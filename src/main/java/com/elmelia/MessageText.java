/*
 * Holds fixed user-facing message text as CharSequence constants.
 */
package com.elmelia;

public class MessageText {
    public static final CharSequence CanNotCompleteOperationAsProcessWasKilled =
            "The operation can't be completed, as ElmeLia process was killed in background.";
}
