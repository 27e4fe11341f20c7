/*
 * String constants for a PGP hash algorithm name and two signature MIME types.
 */
package com.jalnetor.commons.utils;

public interface PgpConstants {
	String PGP_SHA1_HASH_ALGORITHM = "pgp-sha1";

	String PKCS7_SIGNATURE_MIME = "application/pkcs7-signature";

	String PGP_SIGNATURE_MIME = "application/pgp-signature";
}
