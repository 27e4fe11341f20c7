/*
 * IOException subclass whose cause-taking constructors attach the cause with initCause after a
 * superclass constructor that takes none.
 */
package com.jalnetor.commons.exceptions;

import java.io.IOException;

public class IOException_L7 extends IOException {

	private static final long serialVersionUID = 1L;

	public IOException_L7() {
		super();
	}

	public IOException_L7(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Unlike IOException(Throwable), the message stays null instead of coming from the cause.
	 */
	public IOException_L7(Throwable cause) {
		super();
		initCause(cause);
	}

	public IOException_L7(String detailMessage, Throwable cause) {
		super(detailMessage);
		initCause(cause);
	}

}
