/*
 * A uid table kept in the flaggedMsgs table and bound to the account found by email.
 */
package com.elmelia.models;

public class FlaggedUidTable extends UidTable {
	public FlaggedUidTable(String email) {
		super("flaggedMsgs", email);
	}
}
