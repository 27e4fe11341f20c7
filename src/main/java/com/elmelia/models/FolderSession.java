/*
 * Holds the message count of a folder session together with its message cache, and converts
 * between list indexes and message numbers by passing that count to UidUtils.
 */
package com.elmelia.models;

import com.elmelia.diag.GcTracker;
import com.elmelia.utils.UidUtils;

public class FolderSession {
	/**
	 * Stays -1 until a count is assigned; every conversion passes the current value to UidUtils as
	 * is.
	 */
	public int messagesCount = -1;
	public FolderSessionCache cache;
	
	public FolderSession(FolderSessionCache cache) {
		GcTracker.onCtor(this);
		this.cache = cache;
	}
	
	public int indexToMsgNo(int index) {
		return UidUtils.indexToMsgNo(messagesCount, index);
	}
	
	public int msgNoToIndex(int msgNo) {
		return UidUtils.msgNoToIndex(messagesCount, msgNo);
	}

	public int[] msgNoToIndex(int[] uids) {
		return UidUtils.msgNoToIndex(messagesCount, uids);
	}
}
