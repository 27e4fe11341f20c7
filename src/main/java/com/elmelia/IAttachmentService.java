/*
 * Contract for producing a copy of an attachment's content as a String; it may fail with I/O or
 * mail errors.
 */
package com.elmelia;

import com.elmelia.models.Attachment;

import java.io.IOException;

import javax.mail.MessagingException;

public interface IAttachmentService {
	String getContentCopy(Attachment attachment) throws IOException, MessagingException;
}
