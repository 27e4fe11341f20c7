/*
 * Plain record for one cached item. Its id starts at -1, and its content id links it to its stored
 * file.
 */
package com.elmelia.offlinecache;

import com.elmelia.diag.GcTracker;

import java.util.Date;

public class OfflineCacheEntry {
	public String contentId;
	public int id;
	public Date sentDate;
	public String uid;
	public int type;
	public String path;
	public String email;
	public int size;

	OfflineCacheEntry() {
        GcTracker.onCtor(this);
        id = -1;
	}
}
