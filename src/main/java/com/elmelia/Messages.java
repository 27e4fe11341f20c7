/*
 * Holds fixed user-facing texts for a missing message and for an operation stopped by process
 * death.
 */
package com.elmelia;

public class Messages {
    public static final String MESSAGE_NOT_FOUND = "This message no longer exists on device.";
    public static final CharSequence processKilledText = "The operation can't be completed, as ElmeLia process was killed in background.";
}
