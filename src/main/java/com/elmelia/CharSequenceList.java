/*
 * Wraps a list of character sequences by reference, so later changes to that list show through.
 * getItem reads from the list directly, and size goes through AndroidUtils.sizeOf.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class CharSequenceList {
	private List<? extends CharSequence> items;

	public CharSequenceList(List<? extends CharSequence> items) {
		this.items = items;
	}

	public CharSequence getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return AndroidUtils.sizeOf(items);
	}
}
