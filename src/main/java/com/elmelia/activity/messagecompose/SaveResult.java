/*
 * Holds the outcome of a save: a success flag, a count and the exception, if any.
 */
package com.elmelia.activity.messagecompose;

public class SaveResult {
	public boolean success;
	public int count;
	public Exception error;
}
