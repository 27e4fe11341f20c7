/*
 * Supplies a mail message on request; retrieval may throw any exception.
 */
package com.elmelia.attachmentcomponent;

import javax.mail.Message;

public interface MessageProvider {
	Message getMessage() throws Exception;
}
