package com.jalnetor.clouds.exceptions;

/**
 * An error answer of the server: its HTTP status, the error code it gave (reason) and the body.
 */
public class ServerException extends CloudException {

	private static final long serialVersionUID = 1L;

	public int status;
	public String reason;
	public String details;

	public ServerException(int status, String reason, String details) {
		super(reason == null ? "HTTP " + status : reason);
		this.status = status;
		this.reason = reason;
		this.details = details;
	}
}
