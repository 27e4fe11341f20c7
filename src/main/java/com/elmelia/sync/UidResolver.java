/*
 * getUid throws a RuntimeException on every call; a subclass can override it.
 */
package com.elmelia.sync;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

public class UidResolver {
	public String getUid(Folder folder, Message message) throws MessagingException {
		throw new RuntimeException("getUid not implemented.");
	}
}
