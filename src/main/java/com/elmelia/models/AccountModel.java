package com.elmelia.models;

/**
 * One row of the accounts table: id, email, color, password, the ids of the incoming and outgoing
 * server settings, and the position in the account list (ordering).
 */
public class AccountModel {
	public int id;
	public String email;
	public String login;
	public int color = -1;
	public String password;
	public int incomingId;
	public int outgoingId;
	public int ordering;
	/**
	 * Position used when sorting models for display.
	 */
	public int index;
	public int sortOrder;
}
