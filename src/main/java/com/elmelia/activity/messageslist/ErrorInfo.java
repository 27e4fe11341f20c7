/*
 * Pairs an error message with a diagnostic Stopwatch; both fields are public and mutable.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostics.Stopwatch;

public class ErrorInfo {
	public String message;
	public Stopwatch diagnostic;
}
