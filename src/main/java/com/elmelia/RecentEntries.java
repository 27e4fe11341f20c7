/*
 * Keeps the three most recent string triples, oldest first, with every method holding the object's
 * own lock.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.AndroidUtils.lastOfList;
import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;
import static com.jalnetor.commons.utils.AndroidUtils.removeFirst;
import static com.jalnetor.commons.utils.AndroidUtils.removeLast;
import static com.jalnetor.commons.utils.AndroidUtils.sizeOf;

import java.util.List;

public class RecentEntries {
	private List<StringTriple> entries = newArrayList(); 
	
	public synchronized void add(String primaryText, String secondaryText, String tertiaryText) {
		StringTriple t = new StringTriple();
		t.primaryText = primaryText;
		t.secondaryText = secondaryText;
		t.tertiaryText = tertiaryText;
		entries.add(t);
		
		// Each add appends at the end, and once the size passes three the first, oldest entry is
		// dropped, so a fourth add leaves entries two to four.
		if (sizeOf(entries) > 3) {
			removeFirst(entries);
		}
	}

	public synchronized void clear() {
		entries.clear();
	}

	/**
	 * Reads the newest entry, the one appended last.
	 */
	public synchronized StringTriple getLast() {
		return lastOfList(entries);
	}

	/**
	 * Removes the newest entry as well as returning it. getLast() only reads it.
	 */
	public synchronized StringTriple takeLast() {
		return removeLast(entries);
	}
}
