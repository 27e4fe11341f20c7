package com.elmelia;

/**
 * Content encryption of an S/MIME message; the code is what the drafts table stores.
 */
public enum ContentEncryptionAlgorithm {
	TripleDES(1, "3DES"),
	AES_128(2, "AES-128"),
	AES_192(3, "AES-192"),
	AES_256(4, "AES-256");

	private final int code;
	private final String name;

	ContentEncryptionAlgorithm(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int code() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * An unknown code gives null.
	 */
	public static ContentEncryptionAlgorithm fromCode(int code) {
		for (ContentEncryptionAlgorithm a : values()) {
			if (a.code == code) {
				return a;
			}
		}
		return null;
	}
}
