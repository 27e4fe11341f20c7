/*
 * Draft callback: implementers supply onDraft, and onDraftAdded and onDraftCreated both forward to
 * it unless overridden.
 */
package com.elmelia.models;

public interface DraftListener {
	void onDraft(MessageFolder folder, MessageDraft message);

	default void onDraftAdded(MessageFolder folder, MessageDraft message) {
		onDraft(folder, message);
	}

	default void onDraftCreated(MessageFolder folder, MessageDraft message) {
		onDraft(folder, message);
	}
}
