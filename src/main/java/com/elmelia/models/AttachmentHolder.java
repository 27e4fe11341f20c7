/*
 * Carries a file and a MIME message in one-element arrays, each starting with a null slot.
 */
package com.elmelia.models;

import java.io.File;

import javax.mail.internet.MimeMessage;

public class AttachmentHolder {
	public File[] files = new File[] { null };
	public MimeMessage[] messages = new MimeMessage[] { null };

}
