/*
 * Callback that receives a changed MessageDraft model from its source.
 */
package com.elmelia.offlinesession;

import com.elmelia.models.MessageDraft;

public interface MessageEventListener {
	void onModelChanged(MessageDraft model);
}
