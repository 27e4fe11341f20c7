package com.elmelia;

/**
 * Carries no details, so listeners must reread whatever state changed.
 */
public interface ChangeListener8 {
	void onChanged();
}
