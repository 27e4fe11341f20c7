/*
 * Database-side group record. id stays -1 until the row is first saved.
 */
package com.elmelia.activity.addressbook;

public class GroupsRepositoryRow {

	public int id = -1;
	public String name;
	public String[] emails;
	
}
