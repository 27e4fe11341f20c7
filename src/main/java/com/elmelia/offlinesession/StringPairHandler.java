package com.elmelia.offlinesession;

public interface StringPairHandler {
	/**
	 * Receives a message key and the subject it now has.
	 */
	void onSubjectChanged(String key, String value);
}
