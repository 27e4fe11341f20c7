package com.elmelia;

/**
 * An Identifier that refers to a message on the server (for example an IMAP uid).
 */
public class ItemRef extends Identifier {
	public static ItemRef of(String value) {
		ItemRef r = new ItemRef();
		r.value = value;
		return r;
	}
}
