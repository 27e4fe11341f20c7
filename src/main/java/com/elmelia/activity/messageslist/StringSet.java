/*
 * Wraps a HashSet of strings. contains returns false for null without a lookup. getItems returns
 * the live set, so changes made through it show here.
 */
package com.elmelia.activity.messageslist;

import java.util.HashSet;
import java.util.List;

public class StringSet {
    private HashSet<String> items = new HashSet<String>();

    public void add(String item) {
        items.add(item);
    }

    public void addAll(List<String> items) {
        this.items.addAll(items);
    }

    public void clear() {
        items.clear();
    }

    public boolean contains(String item) {
        if (item == null) {
            return false;
        } else {
            return this.items.contains(item);
        }
    }

    public int size() {
        return items.size();
    }

    public HashSet<String> getItems() {
		return items;
	}

    public void remove(String uid) {
        items.remove(uid);
    }
}
