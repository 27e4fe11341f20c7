/*
 * Holds the field names passed to search highlighting; the array is empty by default.
 */
package com.elmelia.activity.messageslist;

public class RequestedFields {
	public String[] fields = new String[]{};
}
