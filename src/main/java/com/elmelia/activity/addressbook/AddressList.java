package com.elmelia.activity.addressbook;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Named list type used for Group.addresses.
 */
public class AddressList extends ArrayList<Address2> {
	private static final long serialVersionUID = 1L;

	public AddressList() {
		super();
	}

	public AddressList(Collection<? extends Address2> paramCollection) {
		super(paramCollection);
	}

	public AddressList(int paramInt) {
		super(paramInt);
	}

}
