/*
 * Collects mail addresses from arrays, single addresses or an address string into one list,
 * skipping null input.
 */
package com.elmelia;

import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;

import java.util.ArrayList;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class AddressList {
	private java.util.ArrayList<Address> _list = new java.util.ArrayList<Address>();
	
	public AddressList() {
		//Start debug memory tracking
		GcTracker.onCtor(this);
	}
	
	public void add(Address[] addresses) {
		if (addresses != null) {
			for(Address a : addresses) {
				this._list.add(a);
			}
		}
	}

	public void add(Address address) {
		if (address != null) {
			this._list.add(address);
		}
	}

	public synchronized void add(String addresses) {
		if (addresses != null) {
			try {
				InternetAddress[] addresses2 = InternetAddress.parse(addresses);
				for(Address a : addresses2) {
					this._list.add(a);
				}
			} catch (AddressException e) {
				Track.it(e);
			}
		}
	}

	/**
	 * Returns the internal list itself, so changes made through it show up here.
	 */
	public ArrayList<Address> getList() {
		return this._list;
	}
}
