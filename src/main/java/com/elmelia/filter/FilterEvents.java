package com.elmelia.filter;

/**
 * Told that a folder filter was saved.
 */
public interface FilterEvents {
	void onSaved(MailFilter filter);
}
