package com.elmelia.offlinesession;

public interface StringPairHandler {
	/**
	 * Receives an account email and a folder path.
	 */
	void handle(String email, String path);
}
