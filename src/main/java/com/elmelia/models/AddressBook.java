/*
 * Keeps an in-memory address cache, seeded from the database at construction, whose newly seen
 * addresses are written back to the repository through the cache's update hook. add passes more
 * addresses through the cache, and getSuggestions lists every cached address. Both methods are
 * synchronized on this object.
 */
package com.elmelia.models;

import com.elmelia.diag.GcTracker;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

public class AddressBook {
	private AddressBookRepository _repository = new AddressBookRepository();
	private AddressBookCache _cache;
	
	public AddressBook() {
    	GcTracker.onCtor(this);

    	_cache = new AddressBookCache() {
			@Override
			protected void update(List<InternetAddress> toRemove,
					List<InternetAddress> toAdd) {
				_repository.update(toRemove, toAdd);
			}
		};
    	
    	// Seeding goes through process, so every stored row counts as new once and is deleted and
    	// reinserted by the first flush.
    	_cache.process(_repository.getAll());
	}
	
    public synchronized void add(ArrayList<Address> addresses) {
    	if (addresses == null) {
    		return;
    	}
    	
    	_cache.process(addresses);
    }
    
    public synchronized ArrayList<String> getSuggestions() {
    	ArrayList<String> result = new ArrayList<String>();
		for (InternetAddress addr : _cache.getAddresses()) {
			// Each address yields "personal <address>" when it has a display name, and the bare address.
			if (addr.getPersonal() != null) {
				result.add(addr.getPersonal() + " <" + addr.getAddress() + ">");
			}
			result.add(addr.getAddress());
		}
    	return result;
    }

}
