/*
 * Unchecked exception thrown when a connection to the plugin service can't be made; each
 * constructor only hands its arguments to RuntimeException.
 */
package com.jalnetor.crypto.plugin;

public class CanNotBindToService extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CanNotBindToService() {
		super();
	}

	public CanNotBindToService(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CanNotBindToService(String detailMessage) {
		super(detailMessage);
	}

	public CanNotBindToService(Throwable throwable) {
		super(throwable);
	}
}
