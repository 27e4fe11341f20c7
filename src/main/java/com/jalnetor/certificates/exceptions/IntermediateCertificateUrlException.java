/*
 * Checked exception reporting a problem with an intermediate certificate's URL. All four
 * constructors forward message and cause to Exception unchanged.
 */
package com.jalnetor.certificates.exceptions;

public class IntermediateCertificateUrlException extends Exception {

	private static final long serialVersionUID = 1L;

	public IntermediateCertificateUrlException() {
		super();
	}

	public IntermediateCertificateUrlException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public IntermediateCertificateUrlException(String detailMessage) {
		super(detailMessage);
	}

	public IntermediateCertificateUrlException(Throwable throwable) {
		super(throwable);
	}

}
