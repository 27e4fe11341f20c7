package com.elmelia;

/**
 * Signature settings stored by their int code; export writes the code and import reads it back.
 */
public class SignatureSettings {
	private final int code;

	private SignatureSettings(int code) {
		this.code = code;
	}

	public static SignatureSettings fromInt(int code) {
		return new SignatureSettings(code);
	}

	public static Integer toCode(SignatureSettings settings) {
		if (settings == null) {
			return null;
		}
		return settings.code;
	}
}
