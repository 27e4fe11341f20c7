/*
 * Holds one provider's address patterns and the server settings that apply when any of them
 * matches; the getters return the live lists.
 */
package com.elmelia.providers;

import java.util.ArrayList;

public class ProviderSection {

	private ArrayList<String> _patterns;
	private ArrayList<ProviderSettings> _items;

	public ProviderSection() {
		_patterns = new ArrayList<String>();
		_items = new ArrayList<ProviderSettings>();
	}

	public void addPattern(String pattern) {
		_patterns.add(pattern);
	}

	public void addItem(ProviderSettings item) {
		_items.add(item);
	}

	public ArrayList<String> getPatterns() {
		return _patterns;
	}

	public ArrayList<ProviderSettings> getItems() {
		return _items;
	}

}
