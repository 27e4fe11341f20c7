/*
 * Checked exception reporting that a certificate does not match the host. Its four constructors
 * pass the message and cause straight to Exception.
 */
package com.jalnetor.certificates.exceptions;

public class CertificateDoesNotMatchHostException extends Exception {

	private static final long serialVersionUID = 1L;

	public CertificateDoesNotMatchHostException() {
		super();
	}

	public CertificateDoesNotMatchHostException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CertificateDoesNotMatchHostException(String detailMessage) {
		super(detailMessage);
	}

	public CertificateDoesNotMatchHostException(Throwable throwable) {
		super(throwable);
	}

}
