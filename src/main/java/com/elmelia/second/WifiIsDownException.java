package com.elmelia.second;

/**
 * Thrown by a preload that needs the network when none is available.
 */
public class WifiIsDownException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WifiIsDownException() {
		super("WiFi is down");
	}
}
