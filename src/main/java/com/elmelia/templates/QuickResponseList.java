/*
 * Typed ArrayList of QuickResponse items, shared by the list screen and its adapter so both see
 * the same contents.
 */
package com.elmelia.templates;

import java.util.ArrayList;
import java.util.Collection;

public class QuickResponseList extends ArrayList<QuickResponse> {
	private static final long serialVersionUID = 1L;

	public QuickResponseList() {
	}

	public QuickResponseList(Collection<? extends QuickResponse> collection) {
		super(collection);
	}

	public QuickResponseList(int capacity) {
		super(capacity);
	}
}
