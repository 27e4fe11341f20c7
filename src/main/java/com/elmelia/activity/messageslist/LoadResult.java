/*
 * Holds a list status with an optional message or exception to display.
 */
package com.elmelia.activity.messageslist;

public class LoadResult {
	public ListStatus result;
	public String message;
	public Exception error;
}
