/*
 * Checked exception reporting a self-signed certificate. Each constructor simply hands its message
 * and cause to Exception.
 */
package com.jalnetor.certificates.exceptions;

public class CertificateIsSelfSignedException extends Exception {

	private static final long serialVersionUID = 1L;

	public CertificateIsSelfSignedException() {
		super();
	}

	public CertificateIsSelfSignedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CertificateIsSelfSignedException(String detailMessage) {
		super(detailMessage);
	}

	public CertificateIsSelfSignedException(Throwable throwable) {
		super(throwable);
	}

}
