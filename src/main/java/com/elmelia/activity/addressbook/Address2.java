package com.elmelia.activity.addressbook;

public class Address2 {
	/**
	 * A newly added row holds null here.
	 */
	public String email;
}
