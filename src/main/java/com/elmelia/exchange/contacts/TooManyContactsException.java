package com.elmelia.exchange.contacts;

/**
 * The Exchange Contacts folder holds more contacts than ContactSyncer keeps.
 */
public class TooManyContactsException extends Exception {
	public TooManyContactsException() {
		super("Too many contacts.");
	}
}
