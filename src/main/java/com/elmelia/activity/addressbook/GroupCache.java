/*
 * Keeps GroupRecord objects in memory keyed by name, loads them all from GroupRepository at
 * construction, and writes deletes and saves through to the repository first. Public methods lock
 * the instance. getAll returns a read-only view of the map's values, so it reflects later changes.
 */
package com.elmelia.activity.addressbook;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class GroupCache {
	private HashMap<String, GroupRecord> groupsByName = new HashMap<String, GroupRecord>();
	private GroupRepository store;

	@Inject
	public GroupCache(GroupRepository store) {
		this.store = store;
		loadAll();
	}

	private void put(GroupRecord group) {
		// A record with a name that is already present replaces the earlier entry.
		groupsByName.put(group.name, group);
	}
	
	private void loadAll() {
		for (GroupRecord group : store.getAll()) {
			put(group);
		}
	}

	public synchronized Collection<GroupRecord> getAll() {
		return Collections.unmodifiableCollection(groupsByName.values());
	}

	public synchronized GroupRecord get(String groupName) {
		return groupsByName.get(groupName);
	}

	public synchronized void delete(String groupName) {
		store.deleteByName(groupName);
		groupsByName.remove(groupName);
	}

	public synchronized void save(GroupRecord group) {
		store.save(group);
		// A renamed group must not stay listed under its old name.
		Iterator<GroupRecord> it = groupsByName.values().iterator();
		while (it.hasNext()) {
			// Entries are matched by groupId, not by name. Saving record 7 as "Work" after it was
			// "Job" removes the "Job" entry, and put then re-adds it under "Work".
			if (it.next().groupId == group.groupId) {
				it.remove();
			}
		}
		put(group);
	}
}
