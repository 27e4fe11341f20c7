/*
 * Storage location kinds whose codes equal their declaration index, so fromCode(1) returns
 * DOWNLOADS.
 */
package com.elmelia.preferences;

public enum StorageLocation {
	OTHER(0),
	DOWNLOADS(1), 
	;

	int code;

	private StorageLocation(int code) {
		this.code = code;
	}

	public static StorageLocation fromCode(int code) {
		return values()[code];
	}

	public int getCode() {
		return code;
	}

}
