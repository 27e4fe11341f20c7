/*
 * Mutable folder row used by FolderDatabase. id and parentId are -1 until the row is stored or
 * linked. equals and hashCode compare only identity and capability fields; id, parentId, version,
 * level, description and selected are ignored.
 */
package com.elmelia.poc;

import com.jalnetor.pub.commons.utils.StringUtils;

public class FolderRecord {
	public int id = -1;
	public int parentId = -1;
	public String email;
	public int version;
	public String path;
	public String name;
	public boolean canHoldFolders = true;
	public boolean canHoldMessages = true;
	public boolean hasFolders = false;
	public int level = -1;
	public String description;
	public boolean selected;

	/**
	 * Email and path compare case-insensitively, name compares exactly, and all three capability
	 * flags must match.
	 */
	public boolean isSameAs(FolderRecord r) {
		if (!StringUtils.equalsIgnoreCase(email, r.email)) {
			return false;
		}
		
		if (!StringUtils.equalsIgnoreCase(path, r.path)) {
			return false;
		}

		if (!StringUtils.equals(name, r.name)) {
			return false;
		}

		if (canHoldFolders != r.canHoldFolders) {
			return false;
		}

		if (canHoldMessages != r.canHoldMessages) {
			return false;
		}

		if (hasFolders != r.hasFolders) {
			return false;
		}
		
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FolderRecord) {
			return isSameAs((FolderRecord) obj);
		}
		return false;
	}

	/**
	 * Must agree with isSameAs. So email and path are hashed without regard to case, and the name
	 * is hashed with its case.
	 */
	@Override
	public int hashCode() {
		int h = foldHash(email);
		h = 31 * h + foldHash(path);
		h = 31 * h + (name == null ? 0 : name.hashCode());
		h = 31 * h + (canHoldFolders ? 1 : 0);
		h = 31 * h + (canHoldMessages ? 1 : 0);
		h = 31 * h + (hasFolders ? 1 : 0);
		return h;
	}

	/**
	 * Each character is folded through upper then lower case, so "Inbox" and "INBOX" give the same
	 * hash, just as equalsIgnoreCase treats them as equal.
	 */
	private static int foldHash(String s) {
		if (s == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}
}
