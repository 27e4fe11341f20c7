/*
 * Mutable holder for the text of one address row in the editor.
 */
package com.elmelia.activity.addressbook;

public class GroupAddress {
	public String text;
}
