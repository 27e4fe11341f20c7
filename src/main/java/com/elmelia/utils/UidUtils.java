/*
 * Converts between message UIDs, message numbers given by 1-based array position, and indexes
 * counted from the other end of the message count.
 */
package com.elmelia.utils;

import java.util.HashMap;

public class UidUtils {
	
	public static HashMap<String, Integer> mapUidToMsgNo(String[] uids) {
		HashMap<String, Integer> uidToMsgNo = new HashMap<String, Integer>();
		// The UID at array index 0 gets message number 1; a repeated UID keeps the number of its
		// last occurrence.
		for (int it = 0; it < uids.length; it++) {
			uidToMsgNo.put(uids[it], it + 1);
		}
		return uidToMsgNo;
	}
	
	public static HashMap<Integer, String> mapMsgNoToUid(String[] uids) {
		HashMap<Integer, String> msgNoToUid = new HashMap<Integer, String>();
		for (int it = 0; it < uids.length; it++) {
			msgNoToUid.put(it + 1, uids[it]);
		}
		return msgNoToUid;
	}

	public static int indexToMsgNo(int messagesCount, int index) {
		// Counts from the other end: with 10 messages index 0 is number 10, and msgNoToIndex maps
		// 10 back to 0, so the same subtraction undoes itself.
		return messagesCount - index;
	}

	public static int msgNoToIndex(int messagesCount, int msgno) {
		return messagesCount - msgno;
	}
	
	public static int[] msgNoToIndex(int messagesCount, int[] msgno) {
		int[] index = new int[msgno.length];
		for (int it = 0; it < msgno.length; it++) {
			index[it] = msgNoToIndex(messagesCount, msgno[it]);
		}
		return index;
	}

}
