/*
 * Stores POP3 message numbers and UIDs together in one newline-separated string and looks up a
 * message number by UID within that string.
 */
package com.elmelia.second;

import com.sun.mail.pop3.OnUidReady;
import com.sun.mail.pop3.Pop3UidReader;
import com.sun.mail.pop3.POP3Folder;

import javax.mail.MessagingException;

public class UidList implements UidIndex {
	private String uids;

	public static String readUidList(POP3Folder folder)
			throws MessagingException {
		// Format: a leading newline, then for each message its number, a newline, "@" plus the
		// UID, and a newline, for example "\n1\n@abc\n2\n@def\n".
		final StringBuilder builder = new StringBuilder();
		builder.append("\n");
		Pop3UidReader.readUids(folder, new OnUidReady() {
			@Override
			public void onReady(String uid, int size, int number) {
				builder.append(number);
				builder.append("\n@");
				builder.append(uid);
				builder.append("\n");
			}
		});
		String uids = builder.toString();

		return uids;
	}

	// Finds the "@uid" line and parses the message number on the line before it.
	@Override
	public int indexOfUid(String uid) {
		// Trace for "\n1\n@abc\n": the key is found at 2, so e is 3 (the '@'). The backward scan
		// stops at the newline at 0, and substring(1, 2) gives "1". The trailing newline in the
		// key keeps "abc" from matching "abcd". setUids has to be called first.
		String key = String.format("\n@%s\n", uid);
		int e = uids.indexOf(key) + 1;
		if (e == 0)
			return -1;

		int keyStartIndex = 0;
		for (int i = e - 2; i >= 0; --i) {
			if (uids.charAt(i) != '\n')
				continue;
			keyStartIndex = i + 1;
			break;
		}
		String number = uids.substring(keyStartIndex, e - 1);
		return Integer.parseInt(number);
	}

	public void setUids(String uids) throws MessagingException {
		if (uids == null) {
			throw new MessagingException("The uids list is null.");
		}
		this.uids = uids;
	}
}
