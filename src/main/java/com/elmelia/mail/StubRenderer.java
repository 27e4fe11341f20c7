/*
 * Collects message text, charsets, attachments and inline-referenced parts in memory, and callers
 * read them back through the getters. Attachments built from entities, streams, messages or
 * multiparts all go into one list, while referenced parts go into a separate list. prepare()
 * should run after the HTML text and referenced parts are set, because it rewrites each cid:
 * reference in the HTML into that part's open URI.
 */
package com.elmelia.mail;

import com.elmelia.diag.GcTracker;
import com.elmelia.models.Attachment;
import com.elmelia.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class StubRenderer implements IMessageRenderer{

	private String _htmlText;
	private String _plainText;
	private ArrayList<Attachment> _attachments = new ArrayList<Attachment>();
	private ArrayList<Attachment> _referenced = new ArrayList<Attachment>();
	private String _htmlTextCharset;
	private String _plainTextCharset;

	public StubRenderer() {
		GcTracker.onCtor(this);
	}
	
	@Override
	public void setHtmlText(String value) {
		_htmlText = value;
	}

	@Override
	public void setPlainText(String value) {
		_plainText = value;
	}

	@Override
	public void addAttachment(Attachment entity) {
		_attachments.add(entity);
	}

	@Override
	public void addAttachment(MimeMessage message, String name, String contentType) throws IOException {
		Attachment entity = new Attachment();
		entity.fileName = name;
		entity.contentType = contentType;
		entity.message = message;
		_attachments.add(entity);
	}

	@Override
	public void addAttachment(MimeMultipart mm, String name, String contentType)
			throws IOException {
		Attachment entity = new Attachment();
		entity.fileName = name;
		entity.contentType = "message/rfc822";
		entity.multipart = mm;
		_attachments.add(entity);
	}

	@Override
	public void addAttachment(InputStream inputStream, String name,
			String contentType) throws IOException {
		Attachment entity = new Attachment();
		entity.fileName = name;
		entity.contentType = contentType;
		entity.contentStream = inputStream;
		_attachments.add(entity);
	}

	@Override
	public void addReferenced(Attachment entity) {
		_referenced.add(entity);
	}
	
	@Override
	public void addReferenced(InputStream inputStream, String name, String contentId) throws IOException {
		Attachment entity = new Attachment();
		entity.cid = contentId;
		entity.fileName = name;
		// The getGuid segment sits between the folder and the file name, so a part named logo.png
		// gets a URI ending in referenced/<guid>/logo.png.
		String path = "referenced/" + Utils.getGuid() + "/" + name; 
		entity.contentUri = "content://com.elmelia/" + path;
		_referenced.add(entity);
	}

	public void prepare() throws IOException, MessagingException {
		// With no HTML there is nothing to rewrite, so the referenced parts stay as they are.
		if (_htmlText == null) {
			return;
		}
		
		for (Attachment referenced : _referenced) {
			String plainCid = "cid:" + referenced.cid;
			// String.replace swaps every occurrence, so a part with cid abc turns each cid:abc
			// into its open URI. getOpenUri may create a temporary copy when the part has no
			// content URI.
			_htmlText = _htmlText.replace(plainCid, referenced.getOpenUri());
		}
	}

	public String getHtmlText() {
		return _htmlText;
	}

	public String getPlainText() {
		return _plainText;
	}

	public ArrayList<Attachment> getAttachments() {
		return _attachments;
	}

	@Override
	public void setHtmlTextCharset(String htmlCharset) {
		_htmlTextCharset = htmlCharset;
	}

	@Override
	public void setPlainTextCharset(String plainCharset) {
		_plainTextCharset = plainCharset;
	}

	public String getHtmlTextCharset() {
		return _htmlTextCharset;
	}

	public String getPlainTextCharset() {
		return _plainTextCharset;
	}

}
