/*
 * Holds a message's name, uids and flagged and seen state, and copies them to and from an Android
 * Bundle under fixed keys.
 */
package com.elmelia;

import android.os.Bundle;

public class MessageState {
	public String name;
	public String[] uids;
	public boolean flagged;
	public boolean seen;

	public Bundle writeToBundle() {
		Bundle b = new Bundle();

		b.putString("name", name);
		b.putStringArray("uids", uids);
		b.putBoolean("isFlagged", flagged);
		b.putBoolean("isSeen", seen);

		return b;
	}

	/**
	 * The keys must match those in writeToBundle; a missing boolean reads as false.
	 */
	public void readFromBundle(Bundle b) {
		name = b.getString("name");
		uids = b.getStringArray("uids");
		flagged = b.getBoolean("isFlagged");
		seen = b.getBoolean("isSeen");
	}
}
