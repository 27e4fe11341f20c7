package com.elmelia;

public interface ChangeListener7 {

	/**
	 * Carries no details, so a listener must re-read whatever state it depends on.
	 */
	void onChanged();

}
