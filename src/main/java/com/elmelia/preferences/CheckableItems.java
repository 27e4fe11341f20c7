/*
 * Keeps a name-to-checked map for a list of items plus a locked flag, with the initial checks
 * taken from a set of ids. Only setItemCheckedAndNotify and setLocked report to the listener,
 * while setItemChecked and removeItem change state without telling it.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.utils.AndroidUtils;
import listeners.PairConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckableItems {
	private Map<String, Boolean> items = AndroidUtils.newHashMap();
	private boolean locked;
	private PairConsumer listener;

	public CheckableItems(boolean enabled, Set<String> locationIds, List<String> names, PairConsumer listener) {
		// The constructor's enabled argument is stored as locked exactly as given, not inverted.
		locked = enabled;
		for (String name : names) {
			// An item starts checked only when its name is in locationIds; ids that are not among
			// names are ignored.
			items.put(name, locationIds.contains(name));
		}
		this.listener = listener;
	}

	private void notifyListener() {
		if (listener != null) {
			// The listener always gets this object as its first argument and null as its second.
			listener.accept(this, null);
		}
	}

	public void setItemChecked(final String name, final boolean checked) {
		items.put(name, checked);
	}

	public HashSet<String> getCheckedItems() {
		HashSet<String> set = new HashSet<String>();
		for (Map.Entry<String, Boolean> i : items.entrySet()) {
			if (i.getValue().equals(Boolean.TRUE)) {
				set.add(i.getKey());
			}
		}
		return set;
	}

	public boolean isLocked() {
		return locked;
	}

	public ArrayList<String> getSortedItems() {
		ArrayList<String> keys = new ArrayList<String>(items.keySet());
		Collections.sort(keys);
		return keys;
	}

	public boolean isChecked(final String name) {
		// A name that is not in the map makes get return null, so the unboxing throws
		// NullPointerException.
		return items.get(name).booleanValue();
	}

	public Set<String> getItemNames() {
		// Map.keySet is a view backed by the map, so removing through it removes items.
		return items.keySet();
	}

	public void removeItem(final String folder) {
		items.remove(folder);
	}

	public void setItemCheckedAndNotify(final String name, final boolean value) {
		items.put(name, value);
		notifyListener();
	}

	public void setLocked(final boolean value) {
		locked = value;
		notifyListener();
	}

	public int getItemCount() {
		return items.size();
	}
}
