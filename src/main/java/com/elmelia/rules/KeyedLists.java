/*
 * Holds lists of items grouped by string key, with a separate key order list and a loaded flag.
 */
package com.elmelia.rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeyedLists<T> {
	public boolean loaded;
	public HashMap<String, List<T>> itemsByKey = new HashMap<String, List<T>>();
	public List<String> orderedKeys = new ArrayList<String>();
}
