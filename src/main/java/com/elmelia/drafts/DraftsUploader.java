/*
 * Pushes locally saved drafts to each account's server drafts folder. A BatchWakeupWorker runs the
 * upload pass when triggerUpload or a connectivity event wakes it. For each draft, external
 * attachments are copied locally and the signature placeholder is filled in. The message is then
 * written to a temporary file and appended on the server, the previous server copy is queued with
 * PendingDeleteManager, and the local record's remote fields are updated. A failure goes into
 * DraftErrorStore and keeps that draft out of later passes until the entry is removed.
 */
package com.elmelia.drafts;

import android.net.Uri;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.ConnectedListener;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileInfo;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.clouds.CloudFileUris;
import com.google.inject.Inject;
import com.elmelia.AccountHelper;
import com.elmelia.ItemRef;
import com.elmelia.MailMessage;
import com.elmelia.StringPair;
import com.elmelia.activity.messagecompose.AttachmentFiles;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.errors.ErrorContext;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mail.MessageBuilder;
import com.elmelia.mail.MessageParams;
import com.elmelia.mail.MessageParamsFactory;
import com.elmelia.models.Attachment2;
import com.elmelia.models.AttachmentFileSaver;
import com.elmelia.models.AttachmentRepository;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedFileInputStream;

import app.events.IntPairEvent;

public class DraftsUploader {

	private IntPairEvent networkEvents = AndroidUtils.getSettingsProvider();
	private EventBus2 eventBus = AndroidUtils.newEventBus();

	private DraftMessageRepository drafts;
	private MessageFolder models;
	private PendingDeleteManager pendingDelete;

	private BatchWakeupWorker syncListener;

	@Inject
	public DraftsUploader() {
		drafts = DependencyLocator.getInstance3(DraftMessageRepository.class);
		models = LocalFolders.getDraftsFolder();
		pendingDelete = DependencyLocator.getInstance3(PendingDeleteManager.class);

		// The upload pass runs only from the worker's doWork callback.
		syncListener = new BatchWakeupWorker() {
			@Override
			public void doWork() {
				runUploadPass(DraftsUploader.this);
			}
		};

		registerNetworkListener();
	}

	static void runUploadPass(DraftsUploader uploader) {
		uploader.uploadPendingDrafts();
	}

	private void registerNetworkListener() {
		networkEvents.subscribe(eventBus, new ConnectedListener() {
			@Override
			public void onConnected() {
				onNetworkChanged();
			}
		});
	}

	/**
	 * Builds the MIME message from the draft through MessageParamsFactory. Non-breaking spaces in
	 * the plain text part become ordinary spaces, and both parts get utf-8 as the second element
	 * of their pair.
	 */
	private MimeMessage buildMimeMessage(MessageDraft mm) throws AddressException, MessagingException, IOException {
		MessageParams params = new MessageParamsFactory().createParams(mm);

		StringPair plainText = params.textPart;
		if (plainText.first != null) {
			 plainText.first = plainText.first.replace('\u00A0', ' ');
		}

		params.htmlPart.second = "utf-8";
		params.textPart.second = "utf-8";
		MimeMessage message = MessageBuilder.build(params);
		return message;
	}

	/**
	 * Writes the MIME message through AttachmentFileSaver and returns its path; uploadDraft
	 * deletes that file after the upload, whether it succeeds or fails.
	 */
	private String saveMessageToFile(MessageDraft mm) throws AddressException, MessagingException, IOException {
		MimeMessage message = buildMimeMessage(mm);
		AttachmentFileSaver saver = DependencyLocator.getInstance3(AttachmentFileSaver.class);
		return saver.saveMessage(message);
	}

	/**
	 * Copies the content behind an external uri into a new attachment file. It then takes type,
	 * name and size from the source uri and points contentUri at the local file key. The input
	 * stream is closed even if the copy fails.
	 */
	private void loadAttachment(Attachment2 attachment) throws Exception {
		Uri uri = Uri.parse(attachment.contentUri);
		AttachmentFiles.AttachmentPaths unique = AttachmentFiles.createAttachmentFile();
		InputStream in = CloudFileUris.openInputStream(uri);
		try {
			FileStreamUtils.copyStreamToNewFile(in, unique.file);
		} finally {
			in.close();
		}
		FileInfo f = UriUtils.getFileInfo(uri);
		attachment.contentType = f.contentType;
		attachment.fileName = f.fileName;
		attachment.size = (int) f.size;
		attachment.contentUri = AppUtils.getFileKey(unique.file);
	}

	/**
	 * Only attachments with an external uri are copied. A failure is recorded in DraftErrorMap
	 * under the attachment's databaseId and rethrown, which aborts this draft's upload. The
	 * finally block still saves the attachments copied before the failure, so their new local uris
	 * persist.
	 */
	private void loadAttachments(MessageDraft d) throws Exception {
		List<Attachment2> b = AndroidUtils.newArrayList();

		try {
			for (Attachment2 a : d.attachments) {

				if(!UriUtils.isExternalUri(a.contentUri)) {
					continue;
				}

				try {
					loadAttachment(a);
				} catch (Exception e) {
					DraftErrorMap.putError(a.databaseId, new ErrorContext(e));
					throw e;
				}

				b.add(a);
			}
		} finally {
			AttachmentRepository repository = DependencyLocator.getInstance3(AttachmentRepository.class);
			repository.saveAll(d.id, b);
		}
	}

	private MessageDraft loadDraft(int id) {
		return models.findByKey("" + id);
	}

	private MessageDraft loadRemoteDraft(int id) {
		return models.findByMessageId("" + id);
	}

	/**
	 * Lists the account's draft ids, dropping those with a recorded upload error or currently open
	 * in the editor.
	 */
	private List<Integer> findUploadableIds(String accountEmail) {

		List<Integer> a = AndroidUtils.newArrayList();

		// read
		List<Integer> ids = models.findUidsByKey(accountEmail);

		// filter
		for (int id : ids) {

			// skip errors
			ErrorContext ec = DraftErrorStore.getError(id);
			if (ec != null) {
				continue;
			}

			// filter editing drafts
			boolean editing = DraftEditing.isEditing(id);
			if (editing) {
				continue;
			}

			a.add(id);
		}

		return a;
	}

	/**
	 * For an account with no drafts folder, every draft's server copy is queued for deletion and
	 * its remote email, path and uid are cleared in one batch update. Otherwise each uploadable id
	 * is loaded once by key and once by message id, and skipped if either lookup returns null. An
	 * exception on one draft is recorded and does not stop the loop.
	 */
	private void uploadPendingDrafts() {

		for (String accountEmail : AccountHelper.getProtocolAccounts()) {

			String path = AppUtils.getDraftsFolder(accountEmail);

			if (path == null) {

				// no drafts folder: queue remote copies for deletion and detach them
				List<MessageDraft> everything = drafts.getDraftsForAccount(accountEmail);

				if (!AndroidUtils.isEmptyList(everything)) {
					for(MessageDraft m : everything) {
						pendingDelete.addPendingDelete(m.remoteEmail, m.remotePath, m.remoteUid, m.remoteMessageId);
						m.remoteEmail = null;
						m.remotePath = null;
						m.remoteUid = null;
					}
					drafts.updateRemoteDraftFieldsBatch(everything);
				}

				continue;
			}

			List<Integer> uploadableIds = findUploadableIds(accountEmail);

			for (int id : uploadableIds) {

				MessageDraft draft = loadDraft(id);
				if (draft == null) {
					continue;
				}

				MessageDraft remoteDraft = loadRemoteDraft(id);
				if (remoteDraft == null) {
					continue;
				}

				try {
					uploadDraft(accountEmail, path, remoteDraft, draft);
				} catch (Exception e) {
					// The error is keyed by the loop id. findUploadableIds skips any id that
					// has an entry.
					DraftErrorStore.putError(id, new ErrorContext(e));
					Track.it(e);
				}
			}
		}
	}

	/**
	 * Replaces every {{elmelia.signature}} placeholder. The text body gets the signature converted
	 * by HtmlUtils.htmlToPlainText, and the HTML body gets it unchanged. Without a signature, both
	 * bodies keep the placeholder.
	 */
	private void applySignature(MessageDraft mm) {

		String signature = mm.signature;
		if (signature == null) {
			return;
		}

		String plainTextSignature = HtmlUtils.htmlToPlainText(signature);

		String plainText = mm.text;
		if (plainText != null) {
			mm.text = plainText.replace("{{elmelia.signature}}", plainTextSignature);
		}

		String htmlText = mm.html;
		if (htmlText != null) {
			mm.html = htmlText.replace("{{elmelia.signature}}", signature);
		}
	}

	/**
	 * Uploads the content of the third argument and records the result on the fourth argument's
	 * remote fields. The earlier server uid is queued for deletion before the append starts. A
	 * stored Message-ID is reused, otherwise a new one is generated. If the upload throws, the
	 * record keeps email, path and that Message-ID with a null uid, so the next attempt sends the
	 * same Message-ID. On success it stores the new uid and version and clears the Message-ID.
	 */
	private void uploadDraft(String email, String path, MessageDraft mm, MessageDraft remoteDraft) throws Exception {

		DraftsTrace.trace("[drafts uploader] process. %s, %s, draft.id = %s, remoteDraftUid = %s", email, path, mm.id, mm.remoteUid);

		loadAttachments(mm);
		applySignature(mm);

		String file = saveMessageToFile(mm);

		String prevMessageUid = remoteDraft.remoteUid;
		if (prevMessageUid != null) {
			pendingDelete.addPendingDelete(remoteDraft.remoteEmail, remoteDraft.remotePath, prevMessageUid, null);
		}

		String messageId = remoteDraft.remoteMessageId;
		if (messageId == null) {
			messageId = AppUtils.newMessageId();
		}

		MailMessage m;
		try {
			m = uploadMessage(email, file, path, messageId);
		} catch (Exception e) {
			remoteDraft.remoteVersion = remoteDraft.remoteVersion;
			remoteDraft.remoteEmail = email;
			remoteDraft.remotePath = path;
			remoteDraft.remoteUid = null;
			remoteDraft.remoteMessageId = messageId;

			drafts.updateRemoteDraftIfChanged(remoteDraft);

			throw e;
		} finally {
			File in = new File(file);
			AppUtils.deleteQuietly(in);
		}

		remoteDraft.remoteVersion = mm.version;
		remoteDraft.remoteEmail = email;
		remoteDraft.remotePath = path;
		remoteDraft.remoteUid = ItemRef.getValue(m.uid);
		remoteDraft.remoteMessageId = null;

		drafts.updateRemoteDraftIfChanged(remoteDraft);
	}

	/**
	 * Parses the saved file into a MimeMessage and sets the chosen Message-ID. It then runs an
	 * upload task to path synchronously through the account's ServiceFacade; an error carried in
	 * the result is rethrown. The stream is closed in every case.
	 */
	protected MailMessage uploadMessage(String email, String file, String path, String messageId) throws Exception {
		SharedFileInputStream in = new SharedFileInputStream(file);
		try {
			MimeMessage m = AppUtils.parseMimeMessage(in);
			AppUtils.setMessageId(m, messageId);
			MailMessage draftMessage = TaskFactory2.uploadMail(m, path);
			MailMessage uploaded = new ServiceFacade(email).syncCall2(draftMessage);

			if (uploaded.error != null) {
				uploaded.rethrow();
			}

			return uploaded;
		} finally {
			in.close();
		}
	}

	/**
	 * Connectivity failures are removed before the wake-up, so the next pass retries those drafts;
	 * other recorded errors remain.
	 */
	protected void onNetworkChanged() {
		DraftErrorStore.removeFinishedErrors();
		triggerUpload();
	}

	public void start() {
		syncListener.start();
	}

	public void triggerUpload() {
		syncListener.wakeUp();
	}

	public void stop() {
		syncListener.wakeUpAndWait();
	}
}
