package com.elmelia.poc;

import com.jalnetor.pub.commons.utils.StringUtils;

/**
 * A stored folder row. An id and parentId of -1 mean the row is not saved or has no parent.
 */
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
	 * Email and path ignore case, but name is case-sensitive. Id, parentId, level, version and
	 * description are not compared.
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
}
