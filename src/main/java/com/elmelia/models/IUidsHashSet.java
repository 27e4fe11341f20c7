/*
 * Set of message uid strings, as implemented per account by DbUidsHashSet.
 */
package com.elmelia.models;

import java.util.ArrayList;

public interface IUidsHashSet {
	void add(String id);
	void remove(String id);
	void clear();
	boolean contains(String id);
	ArrayList<String> getAll();
}
