package com.elmelia.models;

import com.elmelia.diag.GcTracker;

public class Account {
	public int id;
	public String email;
	/**
	 * Accounts still maps the password column to this field.
	 */
	@Deprecated
	public String obsolete_password;
	public int incomingId;
	public int outgoingId;
	
	// use this instead
	public String password;
	
	public Folders folders;

	/**
	 * Position of the account in the accounts list.
	 */
	public int ordering;
	
	public Account() {
		GcTracker.onCtor(this);
	}
}
