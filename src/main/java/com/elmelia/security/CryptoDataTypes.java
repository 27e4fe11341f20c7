/*
 * Constants holding the four S/MIME smime-type values: enveloped, signed, certs-only and
 * compressed.
 */
package com.elmelia.security;

public interface CryptoDataTypes {
	String ENVELOPED_DATA = "enveloped-data";
	String SIGNED_DATA = "signed-data";
	String CERTS_ONLY = "certs-only";
	String COMPRESSED_DATA = "compressed-data";
}
