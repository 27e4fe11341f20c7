/*
 * Checked exception reporting that downloading an intermediate certificate failed. The
 * constructors only forward message and cause to Exception.
 */
package com.jalnetor.certificates.exceptions;

public class IntermediateCertificateDownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public IntermediateCertificateDownloadException() {
		super();
	}

	public IntermediateCertificateDownloadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public IntermediateCertificateDownloadException(String detailMessage) {
		super(detailMessage);
	}

	public IntermediateCertificateDownloadException(Throwable throwable) {
		super(throwable);
	}

}
