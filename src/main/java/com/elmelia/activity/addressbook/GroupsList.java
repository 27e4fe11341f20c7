/*
 * ArrayList of Group with the three standard ArrayList constructors passed straight through and no
 * added behaviour.
 */
package com.elmelia.activity.addressbook;

import java.util.ArrayList;
import java.util.Collection;

public class GroupsList extends ArrayList<Group> {

	private static final long serialVersionUID = 1L;
	
	public GroupsList() {
		super();
	}

	public GroupsList(Collection<? extends Group> collection) {
		super(collection);
	}

	public GroupsList(int capacity) {
		super(capacity);
	}

}
