/*
 * An ArrayList of GroupMember entries whose constructors only forward to ArrayList. Group keeps
 * its addresses in one of these.
 */
package com.elmelia.activity.addressbook;

import java.util.ArrayList;
import java.util.Collection;

public class AddressList extends ArrayList<GroupMember> {
	private static final long serialVersionUID = 1L;

	public AddressList() {
		super();
	}

	public AddressList(Collection<? extends GroupMember> paramCollection) {
		super(paramCollection);
	}

	public AddressList(int paramInt) {
		super(paramInt);
	}

}
