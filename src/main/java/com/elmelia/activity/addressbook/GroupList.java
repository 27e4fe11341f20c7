/*
 * An ArrayList of Group whose constructors only forward to ArrayList; the groups screen fills and
 * sorts one.
 */
package com.elmelia.activity.addressbook;

import java.util.ArrayList;
import java.util.Collection;

public class GroupList extends ArrayList<Group> {
	private static final long serialVersionUID = 1L;

	public GroupList() {
		super();
	}

	public GroupList(Collection<? extends Group> paramCollection) {
		super(paramCollection);
	}

	public GroupList(int paramInt) {
		super(paramInt);
	}

}
