/*
 * Holds the outcome of checking one host's certificate chain: the certificates seen and, if
 * validation failed, the error.
 */
package com.jalnetor.certificates;

import com.jalnetor.commons.utils.AndroidUtils;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

public class ValidationResult {
	public List<X509Certificate> certificates;
	public Exception error;
	public byte[] encoded;
	/** The host the chain was validated for. */
	public String host;

	public ValidationResult() {
		certificates = AndroidUtils.newArrayList();
	}

	/**
	 * A freshly constructed result is valid and has an empty list.
	 */
	public boolean isValid() {
		return error == null;
	}

	public void validateAt(Date d) {
	}

}
