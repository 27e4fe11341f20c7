/*
 * Holds one attachment's metadata and whichever content source it has: a stored content URI, a
 * stream, a multipart, a message, or a temporary copy made on demand. getOpenUri prefers
 * contentUri, then the cached temp copy, and otherwise asks the attachment service for a copy and
 * remembers it. A forward copy takes over that temp copy rather than sharing it, and the delete
 * methods pass URIs to the delete service.
 */
package com.elmelia.models;

import com.elmelia.IAttachmentService;
import com.elmelia.IDeleteService;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Attachment {
	public int id = -1;
	public String fileName;
	public String contentUri;
	public String contentType;
	public InputStream contentStream;
	public MimeMultipart multipart;
	public MimeMessage message;
	public String cid;
	public int messageId;
	public boolean manageContentLifeTime;
    public String tempCopyUri;
	
	public Attachment() {
		GcTracker.onCtor(this);
	}
	
	public Attachment getForwardCopy() throws IOException, MessagingException {
		Attachment result = new Attachment();
		result.contentType = this.contentType;
		result.fileName = this.fileName;
		result.cid = this.cid;
		result.contentUri = getForwardContentCopy();
		return result;
	}

	public String getSaveUri() throws IOException, MessagingException {
		return getOpenUri();
	}
	
	public String getOpenUri() throws IOException, MessagingException {
		if (contentUri != null) {
			return contentUri;
		} else if (tempCopyUri != null) {
			return tempCopyUri;
        } else {
			tempCopyUri = getContentCopy();
			return tempCopyUri;
		}
	}

	
	private IAttachmentService getService() {
		return Ioc.get(IAttachmentService.class);
	}
	
	public void deleteTmpContent() {
        if (tempCopyUri != null) {
            getDeleteService().removeByUri(tempCopyUri);
            tempCopyUri = null;
        }
	}
	
	public void deleteContent() {
		// Only URIs under the app's own content prefix are deleted, so content owned by other
		// providers is left alone.
		if (contentUri != null && contentUri.startsWith("content://com.elmelia")) {
			getDeleteService().removeByUri(contentUri);
		}
	}
	
	private IDeleteService getDeleteService() {
		return Ioc.get(IDeleteService.class);
	}

	private String getForwardContentCopy() throws IOException, MessagingException {
		String result;
		if (tempCopyUri != null) {
			result = tempCopyUri;
			// Clearing tempCopyUri hands the copy over to the forward attachment, so this
			// attachment's deleteTmpContent will not remove the file the forward copy now points
			// to.
			tempCopyUri = null;
		} else {
			result = getContentCopy();
		}
		return result;
	}

	private String getContentCopy() throws IOException, MessagingException {
		return getService().getContentCopy(this);
	}
}
