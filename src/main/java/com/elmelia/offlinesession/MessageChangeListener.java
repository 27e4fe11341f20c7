/*
 * Callback that receives an updated MessageDraft model from its source.
 */
package com.elmelia.offlinesession;

import com.elmelia.models.MessageDraft;

public interface MessageChangeListener {
	void onModelUpdated(MessageDraft messageDraft);
}
