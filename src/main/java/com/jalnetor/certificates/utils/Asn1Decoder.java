/*
 * Parses DER-encoded bytes into a Geronimo ASN.1 object typed as whatever subtype the caller
 * assigns it to; an octet string's contents are parsed the same way.
 */
package com.jalnetor.certificates.utils;

import java.io.IOException;

import org.apache.geronimo.crypto.asn1.ASN1InputStream;
import org.apache.geronimo.crypto.asn1.ASN1OctetString;
import org.apache.geronimo.crypto.asn1.DERObject;

public class Asn1Decoder {
	@SuppressWarnings("unchecked")
	public static <T extends DERObject> T decodeOctetString(ASN1OctetString ocString) {
		return decode(ocString.getOctets());
	}

	@SuppressWarnings("unchecked")
	public static <T extends DERObject> T decode(byte[] bytes) {
		ASN1InputStream as = new ASN1InputStream(bytes);
		try {
			// The cast to T is unchecked, so a mismatched expected type surfaces as
			// ClassCastException at the caller's assignment.
			return (T) as.readObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
