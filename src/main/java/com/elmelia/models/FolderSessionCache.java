/*
 * Caches a folder session's messages keyed by list index and re-keys them when a new packet
 * listing arrives. updateMemoryCache maps each packet by uid, keeps only cached messages whose uid
 * appears there, copies the seen and flagged state, and moves each message to the index its
 * packet's message number converts to through the given FolderSession.
 */
package com.elmelia.models;

import com.elmelia.Packet;
import com.elmelia.diag.GcTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class FolderSessionCache {
	private HashMap<Integer, Msg> _cacheByIndex;
	
	public FolderSessionCache() {
		GcTracker.onCtor(this);
		_cacheByIndex = new HashMap<Integer, Msg>();
	}
	
	public boolean containsKey(int index) {
		return _cacheByIndex.containsKey(index);
	}

	public void put(int index, Msg msg) {
		_cacheByIndex.put(index, msg);
	}

	public Msg get(int index) {
		return _cacheByIndex.get(index);
	}

	/**
	 * Linear scan over cached messages; a null uid or no match gives null.
	 */
	public Msg get(String uid) {
		if (uid == null) {
			return null;
		}

		for (Msg msg : _cacheByIndex.values()) {
			if (uid.equals(msg.uid)) {
				return msg;
			}
		}
		
		return null;
	}

	public Collection<Msg> values() {
		return _cacheByIndex.values();
	}

	// reassign indexes and reflag
	public void updateOrder(Packet packets, FolderSession folderSession) {
		updateMemoryCache(packets, folderSession);
	}

	public void updateMemoryCache(Packet packets, FolderSession folderSession) {
		// A listing with no array leaves the cache untouched.
		if (packets.array == null) {
			return;
		}

		HashMap<String, Packet> uidCache = new HashMap<String, Packet>();
		for (Packet packet : packets.array) {
			uidCache.put(packet.uid, packet);
		}

		HashMap<Integer, Msg> newCache = new HashMap<Integer, Msg>();
		for (Msg msg : _cacheByIndex.values()) {

			// Messages without a uid, or missing from the new listing, are dropped from the cache.
			if (msg.uid == null) {
				continue;
			}

			if (!uidCache.containsKey(msg.uid)) {
				continue;
			}

			Packet packet = uidCache.get(msg.uid);
			int index = folderSession.msgNoToIndex(packet.msgno);
			msg.isSeen = packet.isSeen;
			msg.isFlagged = packet.isFlagged;
			msg.index = index;

			// If two messages convert to the same index, the one visited last replaces the other.
			newCache.put(index, msg);
		}

		// Building a separate map avoids a moved message overwriting an entry still keyed by its
		// old index before that entry has been visited.
		_cacheByIndex = newCache;
	}
	
	/**
	 * Only messages with a non-null uid are listed.
	 */
	public String[] getUids() {
		ArrayList<String> items = new ArrayList<String>();
		for (Msg msg : _cacheByIndex.values()) {
			if (msg.uid != null) {
				items.add(msg.uid);
			}
		}
		String[] array = new String[items.size()];
		items.toArray(array);
		return array;
	}
}
