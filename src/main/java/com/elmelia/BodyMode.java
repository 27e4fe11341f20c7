package com.elmelia;

/**
 * The S/MIME content encryption of a message body; None leaves the body unencrypted. The code is
 * what settings files store.
 */
public enum BodyMode {
	None(0),
	TripleDES(1),
	AES_128(2),
	AES_192(3),
	AES_256(4);

	private final int code;

	BodyMode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
