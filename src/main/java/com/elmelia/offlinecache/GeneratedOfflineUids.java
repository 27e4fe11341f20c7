/*
 * Answers message-number queries for a folder path. It uses a list of uids read from the
 * repository for one email, sorted by date. Each path's list is read once on first use and kept
 * for the life of this object.
 */
package com.elmelia.offlinecache;

import com.elmelia.diag.GcTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class GeneratedOfflineUids implements OfflineUids {
	private HashMap<String, ArrayList<String>> _uidsByPath = new HashMap<String, ArrayList<String>>();
	private String _email;
	private OfflineCacheRepository _database;

	public GeneratedOfflineUids(String email, OfflineCacheRepository database) {
        GcTracker.onCtor(this);
		_email = email;
		_database = database;
	}

	@Override
	public int getCount(String path) {
		return getUids(path).size();
	}

	@Override
	public String getUidByMsgNo(String path, int msgno) {
		return getUids(path).get(msgno - 1);
	}

	private ArrayList<String> getUids(String path) {
		if (!_uidsByPath.containsKey(path)) {
			_uidsByPath.put(path, readUids(path));
		}
		return _uidsByPath.get(path);
	}

	private ArrayList<String> readUids(String path) {
		return _database.getUidsSortedByDate(_email, path);
	}
}
