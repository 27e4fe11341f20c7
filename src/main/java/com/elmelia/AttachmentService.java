/*
 * Produces a content URI for an attachment's data. A foreign URI is returned as is; otherwise the
 * data is copied or written into a new file under attachment/ with a fresh guid name, and that
 * path is mapped to the app's content prefix.
 */
package com.elmelia;

import com.elmelia.models.Attachment;
import com.elmelia.utils.AndroidUtils;
import com.elmelia.utils.Utils;

import java.io.File;
import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class AttachmentService implements IAttachmentService {
	@Override
	public String getContentCopy(Attachment attachment) throws IOException, MessagingException {
		String contentUrl;
		if (attachment.contentUri != null) {
			// A URI of this app's own provider is copied rather than reused, so the result points
			// at a file independent of the source.
			if (attachment.contentUri.startsWith("content://com.elmelia")) {
				String sourceRelativePath = "attachment/" + Utils.getGuid();
				File source = LocalStore.uriToFile(attachment.contentUri);
				File target = AndroidUtils.getRelativeFile(sourceRelativePath);
				Utils.copy(source, target);
				contentUrl = relativePathToUri(sourceRelativePath);
			} else {
				contentUrl = attachment.contentUri;
			}
		} else {
			String sourceRelativePath = "attachment/" + Utils.getGuid();
			if (attachment.message != null) {
				Utils.saveAsEml(attachment.message, AndroidUtils.getRelativeFile(sourceRelativePath).getPath());
			} else if (attachment.multipart != null) {
				// A bare multipart is wrapped in a session-less MimeMessage so it can be written
				// as an EML file like a full message.
				MimeMessage tmp = new MimeMessage((Session) null);
				tmp.setContent(attachment.multipart);
				Utils.saveAsEml(tmp, AndroidUtils.getRelativeFile(sourceRelativePath).getPath());
			} else {
				AndroidUtils.saveToRelativePath(attachment.contentStream, sourceRelativePath);
			}
			contentUrl = relativePathToUri(sourceRelativePath);
		}

		return contentUrl;
	}

	private String relativePathToUri(String sourceRelativePath) {
		return "content://com.elmelia/" + sourceRelativePath;
	}
}
