package com.elmelia.activity.messageslist;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Tracks checked rows in two ways. UIDs survive refreshes, while positions are only a cache and
 * must be rebuilt whenever the list changes.
 */
public class CheckedItems {

	/*
	 * Checked items are stored by UID. For checked items screen refreshes are unimportant and we can't give them index.
	 */
	private HashSet<String> _uids = new HashSet<String>();

	/*
	 * This is a cached value for checked items' indexes. During a refresh indexes can change for the same item.
	 */
	private HashSet<Integer> _positions = new HashSet<Integer>();

	/**
	 * Returns the live set, so changes made by callers change the checked state.
	 */
	public HashSet<String> getUids() {
		return _uids;
	}

	public void clearUids() {
		_uids.clear();
	}

	public void clearPositions() {
		_positions.clear();
	}

	public int getPositionsCount() {
		return _positions.size();
	}

	public void add(Integer position, String uid)
	{
		_positions.add(position);
		_uids.add(uid);
	}
	
	public void remove(int position, String uid)
	{
		_positions.remove(position);
		_uids.remove(uid);
	}
	
	public boolean contains(int position)
	{
		return _positions.contains(position);
	}

	public void addUids(ArrayList<String> uids) {
		_uids.addAll(uids);
	}
}
