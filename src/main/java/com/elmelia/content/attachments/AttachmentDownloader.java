/*
 * Saves one attachment of a message to info.file. A cached copy found through info.databaseId is
 * reused when it copies successfully; otherwise the full message is fetched from the session. When
 * a stored record exists and attachments are kept on the SD card, every attachment of the message
 * is downloaded into the partial store and the named one is copied to the destination; otherwise
 * only the named attachment is downloaded. execute stores the message used, which getMessage then
 * returns.
 */
package com.elmelia.content.attachments;

import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.CleanupList;
import com.elmelia.Identifier;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.models.Attachment2;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.second.MailSession;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

public class AttachmentDownloader {
	private Message message;
	private MailSession folder;
	private MailMessage info;
	private File destination;

	public AttachmentDownloader(MailSession folder, MailMessage info) {
		this.folder = folder;
		this.info = info;
		destination = info.file;
		// Creates the attachments directory if it is missing.
		AttachmentUtils.getAttachmentsDir().mkdirs();
	}

	private static Message fetchMessage(MailSession session, String folderName, Identifier itemRef, boolean headersOnly)
			throws MessagingException, ObjectIsGoneException {
		MailMessage fetchInfo = new MailMessage(MailAction.Content);
		fetchInfo.folder = folderName;
		fetchInfo.identifier = itemRef;
		fetchInfo.loadContent = true;
		fetchInfo.headersOnly = headersOnly;

		String folderName1 = fetchInfo.folder;
		MailSession mailFolder = session;
		// Asks the session for the message by folder and identifier with content loading on; the
		// caller in this class passes headersOnly false.
		MailMessage fetchedMessage = mailFolder.getByUid2(folderName1, fetchInfo.identifier, true, fetchInfo);
		return fetchedMessage.message;
	}

	private static Message downloadAttachment(MailSession folder, String attachmentName, boolean matchExact,
			Message message, final String folderName, Identifier itemRef, int attachmentId, File destination, OnCopyProgress progress,
			BreakFlag breakFlag) throws IOException, PausedException, MessagingException, ObjectIsGoneException {
		CleanupList cleanupList = null;

		try {
			cleanupList = new CleanupList();

			Attachment2 attachment = null;
			// -1 means no stored record is looked up, which also rules out the cache and the
			// partial-store path below.
			if (attachmentId != -1) {
				attachment = AttachmentDownloadUtils.findById(attachmentId);
			}
			boolean cached = attachment != null;

			// reuse an earlier download if it is still there
			cached = cached && AttachmentDownloadUtils.copyDownloadedTo(attachment, destination);
			// On a cache hit nothing is fetched and the message passed in is handed back
			// unchanged.
			if (cached) {
				return message;
			}

			Message fetchedMessage = fetchMessage(folder, folderName, itemRef, false);

			List<Attachment2> downloadedAttachments = AppUtils.getAttachments(fetchedMessage);

			boolean isImap = attachment != null;
			// The partial-store path needs a stored record, since its bodyLength and parentId key
			// every partial lookup.
			boolean existingFileDownload = AttachmentCleaner.isKeptOnSdcard() && isImap;
			if (existingFileDownload) {
				PartialAttachmentDao partialStore = AppUtils.getPartialService();
				int msgIdForPartials = attachment.bodyLength;
				int sectionForPartials = attachment.parentId;

				for (Attachment2 downloadedAttachment : downloadedAttachments) {
					Attachment2 existingPartial = partialStore
							.findByMessageSectionParent(msgIdForPartials, sectionForPartials, downloadedAttachment.name);
					// A new record is built with the same keys when none is stored; save persists
					// it after the download.
					if (existingPartial == null) {
						existingPartial = new Attachment2();
						existingPartial.bodyLength = msgIdForPartials;
						existingPartial.parentId = sectionForPartials;
						existingPartial.name = downloadedAttachment.name;
					}

					AttachmentDownloadUtils.download(downloadedAttachment, existingPartial, progress, breakFlag);
					partialStore.save(existingPartial);

					// Only the attachment whose name matches attachmentName is copied to the
					// destination; the rest stay in the partial store.
					if (AndroidUtils.equal(existingPartial.name, attachmentName)) {
						if (destination != null) {
							File source = new File(existingPartial.localPath);
							StreamUtils.copyFile(source, destination);
						}
					}
				}
			} else {
				// With no destination this branch downloads nothing, though the message has
				// already been fetched.
				if (destination != null) {
					Attachment2 downloadedAttachment = AttachmentCleaner.findByName(downloadedAttachments, attachmentName, matchExact);
					AttachmentDownloadUtils.downloadToFile(downloadedAttachment, destination, progress, breakFlag);
				}
			}

			return fetchedMessage;
		} finally {
			// A release failure is rethrown as MessagingException and replaces any exception
			// already leaving the try block.
			try {
				if (cleanupList != null) {
					cleanupList.releaseAll();
				}
			} catch (Exception e) {
				throw new MessagingException(null, e);
			}
		}
	}

	/**
	 * Null until execute has run.
	 */
	public Message getMessage() {
		return message;
	}

	public void execute() throws IOException, PausedException, MessagingException, ObjectIsGoneException {
		message = downloadAttachment(folder, info.attachmentName, info.matchExact, info.existingMessage, info.folder, info.identifier,
				info.databaseId, destination, info.progressListener, info.breakFlag);
	}
}
