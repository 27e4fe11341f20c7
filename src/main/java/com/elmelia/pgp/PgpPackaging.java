/*
 * Three ways a crypto result can be packaged: none, encrypted or opaque, or signed data.
 */
package com.elmelia.pgp;

public enum PgpPackaging {
	NO_PACKAGING, //
	ENCRYPTED_OR_OPAQUE_PACKAGE, //
	SIGNED_DATA_PACKAGE, //
}
