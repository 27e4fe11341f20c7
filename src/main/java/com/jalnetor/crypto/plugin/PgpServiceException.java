/*
 * Checked exception carrying an error the plugin service reported, built from its ExceptionInfo
 * plus the plugin's version name.
 */
package com.jalnetor.crypto.plugin;

import app.pgp.errors.ExceptionInfo;

public class PgpServiceException extends Exception {

	public static final long serialVersionUID = 1L;

	public Exception cause;

	public String errorCode;
	public String errorMessage;
	public String stackTrace;
	public String pluginVersion;
	/**
	 * The message ("className: message") and the remote stack trace, as the error text shows them.
	 */
	public String title;
	public String details;

	public PgpServiceException(ExceptionInfo info, String pluginVersion) {
		super(info.className + ": " + info.message);

		// Kept only in this field; it isn't passed to super, so getCause() does not return it.
		this.cause = info.userException;

		this.errorCode = info.className;
		this.errorMessage = info.message;
		this.stackTrace = info.details;
		// Takes the message super built: className "E" with message "m" gives "E: m".
		this.title = getMessage();
		this.details = info.details;

		this.pluginVersion = pluginVersion;
	}
}
