/*
 * Mutable string collection: add, remove, contains, clear, and listing as an ArrayList.
 */
package com.elmelia.models;

import java.util.ArrayList;

public interface StringList {
	void remove(String name);

	void add(String name);

	ArrayList<String> toList();

	boolean contains(String entry);

	void clear();
}
