/*
 * Callback that DraftErrorStore fires whenever its error entries change.
 */
package com.elmelia.drafts;

public interface DraftsChangeListener {
	void onChanged();
}
