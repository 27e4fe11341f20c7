/*
 * Interface that loads a MessageDraft and may fail with IOException.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.models.MessageDraft;

import java.io.IOException;

public interface SignerSource {
	MessageDraft loadSigners() throws IOException;
}
