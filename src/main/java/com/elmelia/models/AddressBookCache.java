/*
 * Deduplicates addresses by lower-cased mailbox, keeping one entry per key along with the time it
 * was last seen. process filters and records a batch of addresses, then flush passes the pending
 * new entries to the subclass's update hook as the add list, with an empty remove list.
 */
package com.elmelia.models;

import com.elmelia.diag.GcTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

public abstract class AddressBookCache {
	/**
	 * A flush happens once at least FlushSize entries are pending. With 1, any call that adds a
	 * new address flushes it.
	 */
	private static final int FlushSize = 1;

	static class Entry {
		public Date date;
		public InternetAddress address;
	}

	private HashMap<String, Entry> _cache = new HashMap<String, Entry>();
	
	private ArrayList<Entry> _new = new ArrayList<Entry>();
	
	public AddressBookCache() {
    	GcTracker.onCtor(this);
	}

	public void process(ArrayList<Address> addresses) {
		for (Address address : addresses) {
			if (!(address instanceof InternetAddress)) {
				continue;
			}
			
			InternetAddress addr = (InternetAddress) address;
			
			// skip entries without a mailbox part
			if (!addr.getAddress().trim().contains("@")) {
				continue;
			}
			
			String key = toKey(addr);
			Entry entry;
			if (_cache.containsKey(key)) {
				entry = _cache.get(key);
			} else {
				entry = new Entry();
				entry.address = addr;
				_cache.put(key, entry);
				_new.add(entry);
			}
			// Known and new entries alike get the current time as their last-seen date.
			entry.date = new Date();
		}
		
		flush();
	}

	private void flush() {
		if (_new.size() < FlushSize) {
			return;
		}
		
		List<InternetAddress> remove = new ArrayList<InternetAddress>();
		List<InternetAddress> add = new ArrayList<InternetAddress>();
		for (Entry entry : _new) {
			add.add(entry.address);
		}
		
		// Pending entries are cleared before update is called, so they are not passed again even
		// if update throws.
		_new.clear();
		
		update(remove, add);
	}

	protected abstract void update(List<InternetAddress> remove, List<InternetAddress> add);

	public ArrayList<InternetAddress> getAddresses() {
		ArrayList<InternetAddress> result = new ArrayList<InternetAddress>();
		for (Entry entry : _cache.values()) {
			result.add(entry.address);
		}
		return result;
	}

	private String toKey(InternetAddress addr) {
		return addr.getAddress().toLowerCase();
	}
}
