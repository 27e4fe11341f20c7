/*
 * Writes and deletes files under the directory AppPaths.getContentPath gives at construction.
 * saveMessage stores a MimeMessage through AppUtils.saveAsEml under a random UUID name and returns
 * its path, and saveToFile hands attachments on to AttachmentUtils.
 */
package com.elmelia.models;

import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.AppPaths;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class AttachmentFileSaver {

	private String tempDir = AppPaths.getContentPath();

	@Inject
	public AttachmentFileSaver() {
	}

	/**
	 * The string is used directly as a filesystem path; null is ignored.
	 */
	public void deleteFile(String fileUri) {
		if (fileUri == null) {
			return;
		}

		File file = new File(fileUri);
		AndroidUtils.deleteFile(file);
	}

	public String saveMessage(MimeMessage message) throws FileNotFoundException, MessagingException, IOException {
		File file = new File(tempDir, AppUtils.newUuid());
		// Creates the content directory if needed, so the first save works on a fresh install.
		file.getParentFile().mkdirs();

		AppUtils.saveAsEml(message, file.getPath());
		return file.getPath();
	}

	public static void saveToFile(Attachment2 a, java.io.File dest, com.jalnetor.pub.commons.flags.BreakFlag breakFlag)
			throws java.io.IOException, javax.mail.MessagingException {
		com.elmelia.attachments.AttachmentUtils.saveToFile(a, dest, breakFlag);
	}
}
