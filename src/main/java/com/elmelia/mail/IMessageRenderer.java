package com.elmelia.mail;

import com.elmelia.models.Attachment;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Receives the texts and parts of a message as Rendering walks it.
 */
public interface IMessageRenderer {
	void setHtmlText(String value);

	void setPlainText(String value);

	void setHtmlTextCharset(String htmlCharset);

	void setPlainTextCharset(String plainCharset);

	void addAttachment(Attachment entity);

	void addAttachment(MimeMessage message, String name, String contentType) throws IOException;

	void addAttachment(MimeMultipart mm, String name, String contentType) throws IOException;

	void addAttachment(InputStream inputStream, String name, String contentType) throws IOException;

	void addReferenced(Attachment entity);

	void addReferenced(InputStream inputStream, String name, String contentId) throws IOException;
}
