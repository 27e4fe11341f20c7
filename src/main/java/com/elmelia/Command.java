/*
 * Carries one mail command, with its name, message uids and flag and seen values, and copies it
 * into and out of a Bundle under matching keys.
 */
package com.elmelia;

import android.os.Bundle;

public class Command {
	public String name;
	public String[] uids;
	public boolean isFlagged;
	public boolean isSeen;
	
	public Bundle toBundle() {
		Bundle b = new Bundle();
		
		b.putString("name", name);
		b.putStringArray("uids", uids);
		b.putBoolean("isFlagged", isFlagged);
		b.putBoolean("isSeen", isSeen);
		
		return b;
	}

	public void fromBundle(Bundle b) {
		this.name = b.getString("name");
		this.uids = b.getStringArray("uids");
		this.isFlagged = b.getBoolean("isFlagged");
		this.isSeen = b.getBoolean("isSeen");
	}

}
