/*
 * Supplies the X509 trust manager that TlsSocketFactory installs when it builds its TLS context.
 */
package com.jalnetor.commons.ssl;

import javax.net.ssl.X509TrustManager;

public interface TrustManagerProvider {
	X509TrustManager create();
}
