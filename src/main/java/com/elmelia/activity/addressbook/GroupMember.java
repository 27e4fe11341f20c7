/*
 * One address entry; email stays null until the user types in its row, and it then holds the
 * trimmed text.
 */
package com.elmelia.activity.addressbook;

public class GroupMember {
	public String email;
}
