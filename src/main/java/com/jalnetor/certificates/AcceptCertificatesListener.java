package com.jalnetor.certificates;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Fired when the user accepts a chain for a host and port. Implementations report failure by
 * throwing.
 */
public interface AcceptCertificatesListener {
	void onAcceptCertificates(String host, String port, List<X509Certificate> certificates) throws Exception;
}
