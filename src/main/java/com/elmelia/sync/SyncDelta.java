/*
 * Result of the SyncDiffs routines: the records added and removed, the uids of changed records,
 * the uid index of each side and the common uids. hasChanges is true when any of added, removed or
 * changed is non-empty.
 */
package com.elmelia.sync;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncDelta<T> {
	public List<T> added = AndroidUtils.newArrayList();
	public List<T> removed = AndroidUtils.newArrayList();
	public List<String> changed = AndroidUtils.newArrayList();

	/**
	 * Some SyncDiffs routines leave these indexes and commonKeys empty, so an empty index does not
	 * mean the input was empty.
	 */
	public HashMap<String, MessageRecord> leftIndex = new HashMap<String, MessageRecord>();
	public HashMap<String, MessageRecord> rightIndex = new HashMap<String, MessageRecord>();
	public ArrayList<String> commonKeys = new ArrayList<String>();

	public boolean hasChanges() {
		if (hasAddedOrRemoved()) {
			return true;
		}

		if (hasChangedKeys()) {
			return true;
		}

		return false;
	}

	public boolean hasChangedKeys() {
		if (AndroidUtils.isNotEmptyList(changed)) {
			return true;
		}

		return false;
	}

	public boolean hasAddedOrRemoved() {
		if (AndroidUtils.isNotEmptyList(added)) {
			return true;
		}

		if (AndroidUtils.isNotEmptyList(removed)) {
			return true;
		}

		return false;
	}
}
