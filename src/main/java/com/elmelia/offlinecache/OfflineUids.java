/*
 * Maps a folder's message numbers to UIDs and gives its message count.
 */
package com.elmelia.offlinecache;

public interface OfflineUids {

	String getUidByMsgNo(String path, int msgno);

	int getCount(String path);

}
