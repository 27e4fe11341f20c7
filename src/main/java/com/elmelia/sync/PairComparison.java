/*
 * Result holder for the DiffUtils diffs. The constructor creates empty collections; diffWithKeys
 * fills them and replaces leftByKey and rightByKey with the maps it builds itself.
 */
package com.elmelia.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PairComparison<L, R> {
	public ArrayList<R> rightOnly;
	public ArrayList<L> leftOnly;
	public ArrayList<String> changedKeys;
	public HashMap<String, L> leftByKey;
	public HashMap<String, R> rightByKey;
	public Set<String> commonKeys;

	public PairComparison() {
		rightOnly = new ArrayList<R>();
		leftOnly = new ArrayList<L>();
		changedKeys = new ArrayList<String>();
		leftByKey = new HashMap<String, L>();
		rightByKey = new HashMap<String, R>();
		commonKeys = new HashSet<String>();
	}
}
