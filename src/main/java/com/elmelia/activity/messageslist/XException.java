/*
 * An unchecked exception that declares no constructors, so only the implicit no-argument one
 * exists.
 */
package com.elmelia.activity.messageslist;

public class XException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
