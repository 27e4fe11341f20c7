/*
 * Receives a composed message's data; accepting it may throw IOException.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.ComposeMessageData;

import java.io.IOException;

public interface MessageConsumer {
	void accept(ComposeMessageData message) throws IOException;
}
