package com.elmelia;

/**
 * S/MIME algorithms for content encryption, key encryption and signing. The code is what the
 * settings table and the export file store.
 */
public enum CryptoAlgorithm {
	TripleDES(1),
	AES_128(2),
	AES_192(3),
	AES_256(4),
	RSAES_PKCS1_v1_5(5),
	RSAES_OAEP(6),
	Diffie_Hellman(7),
	RSA_with_MD5(8),
	RSA_with_SHA1(9),
	RSA_with_SHA256(10),
	RSA_PSS_with_SHA256(11),
	DSA_with_SHA1(12),
	DSA_with_SHA256(13);

	private final int code;

	CryptoAlgorithm(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int code() {
		return code;
	}

	/**
	 * An unknown code gives null.
	 */
	public static CryptoAlgorithm fromCode(int code) {
		for (CryptoAlgorithm a : values()) {
			if (a.code == code) {
				return a;
			}
		}
		return null;
	}

	public static CryptoAlgorithm fromInt(int code) {
		return fromCode(code);
	}
}
