/*
 * Mutable pair of a list and its selected item, both public fields.
 */
package com.elmelia.activity.messagecompose;

import java.util.List;

public class ListWithSelection<T> {
	public List<T> items;
	public T selected;

	public ListWithSelection(List<T> items, T selected) {
		super();
		this.items = items;
		this.selected = selected;
	}
}
