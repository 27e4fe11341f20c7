/*
 * Holds the group name read from the editor's Intent, which is null for a new group.
 */
package com.elmelia.activity.addressbook;

public class GroupEditorState {
	public String groupName;
}
