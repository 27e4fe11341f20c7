/*
 * Finds the CA issuer download address in an X.509 certificate's Authority Information Access
 * extension. The certificate is re-encoded, parsed into Geronimo's certificate structure through
 * Asn1Decoder, and the extension's octet string is parsed again into its access descriptions. The
 * first description whose access method matches is read as an IA5 string URL. A separate helper
 * prints the whole certificate as an ASN.1 dump to standard output.
 */
package com.jalnetor.certificates.utils;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.apache.geronimo.crypto.asn1.ASN1Sequence;
import org.apache.geronimo.crypto.asn1.DERIA5String;
import org.apache.geronimo.crypto.asn1.DERObject;
import org.apache.geronimo.crypto.asn1.DERObjectIdentifier;
import org.apache.geronimo.crypto.asn1.util.ASN1Dump;
import org.apache.geronimo.crypto.asn1.x509.AccessDescription;
import org.apache.geronimo.crypto.asn1.x509.AuthorityInformationAccess;
import org.apache.geronimo.crypto.asn1.x509.GeneralName;
import org.apache.geronimo.crypto.asn1.x509.X509CertificateStructure;
import org.apache.geronimo.crypto.asn1.x509.X509Extension;
import org.apache.geronimo.crypto.asn1.x509.X509Extensions;
import org.apache.geronimo.crypto.asn1.x509.X509ObjectIdentifiers;

public class CaIssuerUrls {
	/**
	 * Compares object identifiers by value, with the expected identifier as the receiver.
	 */
	private static boolean matchesAccessMethod(AccessDescription primary, DERObjectIdentifier secondary) {
		return secondary.equals(primary.getAccessMethod());
	}

	public static void dump(X509Certificate c) {
		try {
			DERObject decoded = Asn1Decoder.decode(c.getEncoded());
			String text = ASN1Dump.dumpAsString(decoded);
			System.out.println(text);
		} catch (CertificateEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null when the certificate has no extensions, no AIA extension, or no description
	 * with the CA issuers method.
	 */
	public static String getCaIssuerUrl(X509Certificate x509Certificate) throws CertificateEncodingException {
		byte[] encoded = x509Certificate.getEncoded();
		DERObject decoded = Asn1Decoder.decode(encoded);
		X509CertificateStructure cs = new X509CertificateStructure((ASN1Sequence) decoded);
		X509Extensions extensions = cs.getTBSCertificate().getExtensions();
		if (extensions == null)
			return null;
		X509Extension extensionItem = extensions.getExtension(X509Extensions.AuthorityInfoAccess);
		if (extensionItem == null)
			return null;
		// The extension value is an octet string wrapping a DER sequence, so it needs a second
		// decode before it can be read as an AuthorityInformationAccess.
		ASN1Sequence primary = Asn1Decoder.decodeOctetString(extensionItem.getValue());
		AuthorityInformationAccess ai_a = new AuthorityInformationAccess(primary);
		AccessDescription[] accessDescriptions = ai_a.getAccessDescriptions();
		for (AccessDescription description : accessDescriptions) {
			// id-ad-caIssuers; geronimo's X509ObjectIdentifiers names only the OCSP access method.
			if (matchesAccessMethod(description, new DERObjectIdentifier("1.3.6.1.5.5.7.48.2"))) {
				GeneralName gn = description.getAccessLocation();
				DERObject name = gn.getDERObject();
				// Assumes the access location is a URI name, whose value is an IA5 string.
				DERIA5String name1 = (DERIA5String) gn.getName();
				return name1.getString();
			}
		}
		return null;
	}
}
