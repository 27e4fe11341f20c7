/*
 * Matches locally stored sent messages against the mail server by Message-ID. refreshFolder sets
 * upload state 0 for the account's sent drafts, reads the IDs at that state, and hands them to
 * BatchRunner in groups of two. It then wakes the SentMailUploader. Each batch goes through sync
 * to syncMessages. That method reads each draft's Message-ID from its MIME file and fetches the
 * server messages for those IDs. Drafts with no server match go to the upload queue folder and are
 * deleted from the sent folder. searchByMessageIds is a separate helper that runs one OR search
 * over Message-ID terms.
 */
package com.elmelia.features;

import batch.ActionListener;
import batch.BatchRunner;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.Converter;
import com.elmelia.mail.MailUtils;
import com.elmelia.mail.SentMailUploader;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.sync.DiffUtils;
import com.elmelia.sync.KeySelector;
import com.elmelia.utils.Utils;
import com.sun.mail.imap.IMAPFolder;

import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;
import javax.mail.internet.MimeMessage;
import javax.mail.search.MessageIDTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.SearchTerm;

public class MessageIdSync {
	static void sync(final String account, List<String> messageIds) {
		syncMessages(account, messageIds);
	}

	private static void scheduleSync(final String account, List<String> messageIds) {
		// The 2 is the batch size; each batch of IDs is passed to sync.
		BatchRunner.runInBatches(messageIds, 2, new ActionListener<List<String>>() {
			@Override
			public void onResult(List<String> s) {
				sync(account, s);
			}
		});
	}

	public static Message[] searchByMessageIds(IMAPFolder folder, List<String> messageIds) throws MessagingException {
		List<MessageIDTerm> messageIdTerms = toMessageIdTerms(messageIds);
		// One MessageIDTerm per ID, joined by OR, so a message matching any of the IDs is returned
		// in a single search.
		OrTerm orTerm = new OrTerm(toSearchTerms(messageIdTerms));
		Message[] messages = folder.search(orTerm);

		// UID and the Message-ID header are prefetched in one fetch so later reads do not go back
		// to the server message by message.
		FetchProfile fp = new FetchProfile();
		fp.add(UIDFolder.FetchProfileItem.UID);
		fp.add("Message-ID");
		folder.fetch(messages, fp);

		return messages;
	}

	private static Message[] fetchMessages(String account, List<String> messageIds) throws Exception {
		return Utils.sendViaChannel(account, TaskFactory2.createListTask(messageIds)).messages;
	}

	private static SearchTerm[] toSearchTerms(List<MessageIDTerm> messageIdTerms) {
		return AppUtils.toTypedArray(messageIdTerms, SearchTerm.class);
	}

	private static List<MessageIDTerm> toMessageIdTerms(List<String> messageIds) {
		List<MessageIDTerm> messageIdTerms = AppUtils.newArrayList();
		for(String messageId : messageIds) {
			MessageIDTerm t = new MessageIDTerm(messageId);
			messageIdTerms.add(t);
		}
		return messageIdTerms;
	}

	/**
	 * The refresh runs on its own thread, so the caller does not wait for database or server work.
	 */
	public static void syncInBackground(final String account) {
		ThreadUtils.startThreadFor(MessageIdSync.class, new Runnable() {
			@Override
			public void run() {
				refreshFolder(account);
			}
		});
	}

	private static void syncMessages(String account, List<String> messageIds) {
		try {
			MessageFolder sentFolder = LocalFolders.getSentFolder();
			MessageFolder uploadQueueFolder = LocalFolders.getSentUploadQueueFolder();

			DraftMessageRepository model = Utils.getModel();

			List<MessageDraft> draftMessages = model.findByIds(messageIds);
			List<MessageEntry> messageDrafts = AppUtils.newArrayList();

			for (MessageDraft draft : draftMessages) {
				// The Message-ID comes from the stored MIME file, not from the draft record.
				MimeMessage mimeMessage = Utils.readMimeMessageFromPath(draft.path);

				String messageId = mimeMessage.getMessageID();

				MessageEntry entry = new MessageEntry();
				entry.messageId = messageId;
				entry.model = draft;
				messageDrafts.add(entry);
			}

			List<String> srcMessageIds = AppUtils.mapAll(messageDrafts, new Converter<MessageEntry, String>() {
				@Override
				public String get(MessageEntry f) {
					return f.messageId;
				}
			});

			Message[] messages;
			messages = fetchMessages(account, srcMessageIds);

			List<MessageEntry> serverMessages = AppUtils.newArrayList();

			for (Message s : messages) {
				MessageEntry entry = new MessageEntry();
				// Server entries are keyed by their Message-ID header, so they can be compared
				// with the local entries.
				entry.messageId = MailUtils.getHeaderValue(s, "Message-ID");
				entry.message = s;
				serverMessages.add(entry);
			}


			// leftOnly keeps drafts whose Message-ID matches no server message. Example: local A,
			// B, C and server B give A and C.
			List<MessageEntry> deleteFromLocal = DiffUtils.diffSameKey(messageDrafts, serverMessages, new KeySelector<MessageEntry>() {
				@Override
				public String invoke(MessageEntry value) {
					return value.messageId;
				}
			}).leftOnly;

			// Each unmatched draft is put in the upload queue folder and then removed from the
			// sent folder.
			for (MessageEntry entry : deleteFromLocal) {
				MessageDraft draft = entry.model;

				uploadQueueFolder.updateMessage(draft);
				draft.uploadState = 1;

				sentFolder.deleteMessage(draft);
			}

		} catch (Exception e) {
			// Any failure, checked or not, is rethrown unchecked and stops the rest of this batch.
			throw new RuntimeException(e);
		}
	}

	public static void refreshFolder(String account) {
		MessageFolder sentFolder = LocalFolders.getSentFolder();
		DraftMessageRepository model = Utils.getModel();

		// State 0 is written here and then queried right away, so the list covers the account's
		// drafts in the sent folder's account.
		model.markUploadStateForSender(account, sentFolder.accountId, 0);

		List<String> records = Utils.toStringList(model.findMessageIdsByUploadState(
				account,
				sentFolder.accountId,
				0
		));
		scheduleSync(account, records);

		// Wake up the uploader
		SentMailUploader uploader = DependencyLocator.getInstance3(SentMailUploader.class);
		// The uploader is woken after the batches are handed off, so it can pick up the queued
		// drafts.
		uploader.releaseWaiter();
	}

	/**
	 * Pairs a Message-ID with either a local draft (model) or a server message (message); each
	 * entry fills one of the two.
	 */
	private static class MessageEntry {
		public String messageId;
		public MessageDraft model;
		public Message message;
	}
}
