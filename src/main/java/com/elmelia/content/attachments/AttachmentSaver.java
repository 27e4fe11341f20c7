/*
 * Works like AttachmentDownloader but can share one fetched message across several saves through
 * info.attachments, whose messages[0] and files[0] slots hold the message and, when cacheOnDisk is
 * set, the temp file it was written to. The partial-store path is taken when a stored record
 * exists, FolderUtils.isHiddenFolderByModel holds for the folder and attachments are kept on the
 * SD card; it downloads only the record's attachment, then copies its local file to the
 * destination.
 */
package com.elmelia.content.attachments;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.StreamUtils;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.second.MailSession;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Saves one attachment of a message to info.file. A cached copy is reused when one exists;
 * otherwise the message is fetched from the session.
 */
public class AttachmentSaver {
	private MailSession folder;
	private MailMessage info;
	private File destination;
	private PartialAttachmentDao partialStore;

	public AttachmentSaver(MailSession folder, MailMessage info) {
		this.folder = folder;
		this.info = info;
		this.destination = info.file;

		partialStore = DependencyLocator.getInstance3(PartialAttachmentDao.class);
		AttachmentUtils.getAttachmentsDir().mkdirs();
	}

	private Message fetchMessage() throws MessagingException, ObjectIsGoneException {
		MailMessage fetchInfo = new MailMessage(MailAction.Content);
		fetchInfo.folder = info.folder;
		fetchInfo.identifier = info.identifier;
		fetchInfo.loadContent = true;

		MailSession mailFolder = folder;
		MailMessage fetchedMessage = mailFolder.getByUid2(fetchInfo.folder, fetchInfo.identifier, true, fetchInfo);
		return fetchedMessage.message;
	}

	public void saveAttachment() throws IOException, MessagingException, ObjectIsGoneException {
		Track.me("Embedded", "[SaveAttachmentCommandImap] run()");

		// Unlike AttachmentDownloader, the lookup runs for any databaseId; the record found is
		// reused below for the partial-store path.
		Attachment2 partialAttachment = AttachmentDownloadUtils.findById(info.databaseId);
		boolean b = AttachmentDownloadUtils.copyDownloadedTo(partialAttachment, destination);
		if (b) {
			Track.me("Embedded", "[SaveAttachmentCommandImap] run() / saveCachedAttachment() succeeded / return");
			return;
		}

		Message message = null;
		if (info.attachments != null) {
			// A message left in the shared slot by an earlier save is used as is, so no fetch
			// happens.
			message = info.attachments.messages[0];
			if (message == null) {
				// fetch the message once and keep it for the following attachments
				if (info.cacheOnDisk) {
					// The message is written to a temp file and re-read from it, so later saves
					// use the copy parsed from disk.
					Message mess = fetchMessage();
					File messageFile = AppUtils.getTempFile();
					AppUtils.saveMessageToFile(mess, messageFile);
					info.attachments.files[0] = messageFile;
					message = AppUtils.readMimeMessageFromPath(messageFile.getPath());
					info.attachments.messages[0] = message;
				} else {
					// Without cacheOnDisk the fetched message is not stored in the slot, so each
					// save fetches it again.
					message = fetchMessage();
				}

			}
		} else {
			message = fetchMessage();
		}

		List<Attachment2> downloadedAttachments = AppUtils.getAttachments(message);

		boolean isImap = FolderUtils.isHiddenFolderByModel(info.accountName, info.folder);
		boolean existingFileDownload = partialAttachment != null && isImap;
		if (AttachmentCleaner.isKeptOnSdcard() && existingFileDownload) {
			// The stored record keeps no local flag; the request carries it (matchExact).
			Attachment2 downloadedAttachment = AttachmentCleaner.findByName(downloadedAttachments, partialAttachment.name,
					info.matchExact);
			try {
				// save runs in finally so the record is persisted even when the download throws.
				AttachmentDownloadUtils.download(downloadedAttachment, partialAttachment, info.progressListener, info.breakFlag);
			} finally {
				partialStore.save(partialAttachment);
			}

			if (destination != null) {
				File source = new File(partialAttachment.localPath);
				StreamUtils.copyFile(source, destination);
			}
		} else {
			// Here the request's attachmentName selects the attachment, not the stored record's
			// name.
			Attachment2 model = AttachmentCleaner.findByName(downloadedAttachments, info.attachmentName, info.matchExact);
			File file = destination;
			AttachmentDownloadUtils.downloadToFile(model, file, info.progressListener, info.breakFlag);
		}

		Track.me("Embedded", "[SaveAttachmentCommandImap] run() / return");
	}
}
