/*
 * Reconciles one account's server drafts folder with the local drafts. sync lists remote uids and
 * builds the local side from stored remote draft uids plus uids queued for deletion, then diffs
 * the two. Changed entries are dropped. Removed entries delete the matching local drafts. Added
 * entries are fetched from the server, converted into MessageDraft records and stored. Header
 * fetching falls back to fetching one message at a time, so one unreadable message does not abort
 * the batch; connection errors are always passed to the caller.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.ConnectionErrors;
import com.jalnetor.commons.utils.MessageConverter;
import com.elmelia.ComposeMessageData;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.second.ImapUid;
import com.elmelia.sync.FolderMessages;
import com.elmelia.sync.MessageRecord;
import com.elmelia.sync.SyncDelta;
import com.elmelia.sync.SyncDiffs;
import com.elmelia.sync.SyncKeys;
import com.elmelia.sync.UidResolver;
import com.elmelia.threading.ThreadInfo;
import com.elmelia.threading.ThreadingHelper;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.ImapFolders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

public class DraftsFolderSync {

	private DraftMessageRepository drafts;
	private String accountEmail;

	public DraftsFolderSync(String accountEmail) {
		this.accountEmail = accountEmail;
		drafts = DependencyLocator.getInstance3(DraftMessageRepository.class);
	}

	/**
	 * Requests envelope, flags, content info, size, uid and the listed headers in one fetch, so
	 * that later per-message reads can use the fetched data.
	 */
	private void fetchHeaders(Folder folder, Message... messages) throws MessagingException {
		FetchProfile fp = new FetchProfile();
		fp.add(FetchProfile.Item.CONTENT_INFO);
		fp.add(FetchProfile.Item.ENVELOPE);
		fp.add(FetchProfile.Item.FLAGS);
		fp.add(IMAPFolder.FetchProfileItem.SIZE);
		fp.add(UIDFolder.FetchProfileItem.UID);
		fp.add("From");
		fp.add("To");
		fp.add("Cc");
		fp.add("Bcc");
		fp.add("Reply-To");
		fp.add("Received");
		fp.add("Message-ID");
		fp.add("In-Reply-To");
		fp.add("References");
		folder.fetch(messages, fp);
	}

	/**
	 * Returns only the messages whose uid resolved after fetching. Cached uids are invalidated
	 * first, so getLocalUID reflects this fetch. If the batch fetch fails with a non-connection
	 * error, each message is fetched alone and failing ones are logged and skipped. A connection
	 * error, whether in the batch or in a single fetch, is rethrown.
	 */
	private List<Message> fetchMessagesSafely(IMAPFolder folder, Message[] remoteMessages) throws MessagingException {
		List<Message> a = new ArrayList<Message>();

		for (Message m : remoteMessages) {
			ImapFolders.invalidateUID(m);
		}

		MessagingException e1 = null;

		try {
			fetchHeaders(folder, remoteMessages);
		} catch (MessagingException e) {
			e1 = e;
		}

		if (e1 == null) {
			for (Message m : remoteMessages) {
				if (isLocal(folder, m)) {
					a.add(m);
				}
			}
		}

		if (e1 != null) {
			// A connection error is rethrown at once rather than trying each message separately.
			if (ConnectionErrors.isConnectionError(e1)) {
				throw e1;
			}

			// fetch one by one, skipping messages that fail
			for (Message m : remoteMessages) {

				try {
					fetchHeaders(folder, m);
				} catch (MessagingException e2) {
					if (ConnectionErrors.isConnectionError(e2)) {
						throw e2;
					}
					Track.it(e2);
					continue;
				}

				if (isLocal(folder, m)) {
					a.add(m);
				}
			}
		}

		return a;
	}

	private boolean isLocal(IMAPFolder folder, Message remoteMessage) {
		long uid = ImapFolders.getLocalUID(remoteMessage);
		// -1 means no uid was resolved for the message, so it is left out of the result.
		return uid != -1;
	}

	/**
	 * Builds the local side of the diff from stored remote draft uids plus uids in the
	 * pending-delete queue. This keeps a copy awaiting deletion from looking new on the server and
	 * being re-imported.
	 */
	private List<MessageRecord> collectUids() {
		List<MessageRecord> a = AndroidUtils.newArrayList();
		{
			List<String> uids = drafts.getRemoteDraftUidsForAccount(accountEmail);
			for (int i = 0; i < uids.size(); i++) {
				MessageRecord r = new MessageRecord();
				r.uid = uids.get(i);
				a.add(r);
			}

			PendingDeleteManager m = DependencyLocator.getInstance3(PendingDeleteManager.class);
			List<String> pending = m.getRemoteUids(accountEmail);
			for (String uid : pending) {
				MessageRecord r = new MessageRecord();
				r.uid = uid;
				a.add(r);
			}
		}
		return a;
	}

	/**
	 * Converts each stored uid string to its numeric IMAP uid with ImapUid.parse, keeping list
	 * order, for the lookup by uid in storeNewDrafts.
	 */
	private long[] toMessageIds(List<MessageRecord> b) {
		int c = b.size();
		long[] messageIds = new long[c];
		for (int i = 0; i < c; i++) {
			MessageRecord r = b.get(i);
			String uid = r.uid;
			messageIds[i] = ImapUid.parse(uid).uid;
		}
		return messageIds;
	}

	/**
	 * Delegates the listing to FolderMessages.fetch with the given age and resolver; the result is
	 * the remote side of the diff.
	 */
	private List<MessageRecord> fetchUids(int age, UidResolver uidResolver, Folder remote) throws MessagingException {
		return FolderMessages.fetch(remote, age, uidResolver, 2);
	}

	private String[] toUidStrings(List<MessageRecord> files) {
		int c = files.size();
		String[] uids = new String[c];
		for (int i = 0; i < c; i++) {
			MessageRecord r = files.get(i);
			String uid = r.uid;
			uids[i] = uid;
		}
		return uids;
	}

	/**
	 * Fetches each added uid from the server and stores it as a local draft linked to its server
	 * copy. The folder lock covers both the lookup and the header fetch, serializing use of the
	 * shared IMAPFolder. A message whose conversion or attachment loading throws
	 * MessagingException or IOException is skipped and nothing is stored for it.
	 */
	private void storeNewDrafts(IMAPFolder folder, List<MessageRecord> files, UidResolver uidResolver) throws MessagingException {

		if (files.size() == 0) {
			return;
		}

		long[] messageIds = toMessageIds(files);

		List<Message> remoteMessages;

		synchronized (folder) {

			Message[] allMessages = ArrayUtils2.castArray(Message.class, MailUtils.getMessagesByUids(folder, messageIds));

			remoteMessages = fetchMessagesSafely(folder, allMessages);
		}

		MessageFolder models = LocalFolders.getDraftsFolder();
		for (Message remoteMessage : remoteMessages) {
			MessageDraft d = new MessageDraft();
			d.accounts = AndroidUtils.arrayOf(new String[] { accountEmail });
			d.account = accountEmail;

			d.remoteEmail = accountEmail;
			d.remotePath = folder.getFullName();
			// remoteUid ties the local record to this server copy; later syncs read it back
			// through getRemoteDraftUidsForAccount.
			d.remoteUid = ImapUid.formatMessageUid(folder, remoteMessage);

			// messages that cannot be read are skipped
			try {
				d.composeMode = ComposeMode.Compose;
				d.date = MailUtils.getMessageDate(remoteMessage);

				MessageConverter c = new MessageConverter();
				ComposeMessageData b = c.fromMessage(remoteMessage);
				c.substituteInlineText(b);

				// Compose reads the sender from from and saves it as the account's bare address: stored
				// so, an unedited draft compares the same and is not uploaded again.
				d.from = AndroidUtils.arrayOf(new String[] { accountEmail });
				d.to = b.to;

				d.cc = b.cc;
				d.bcc = b.bcc;
				d.replyTo = b.replyTo;

				d.subject = b.subject;
				d.date = b.sentDate;
				d.html = b.htmlBody;
				d.text = b.text;

				d.priority = b.priority;
				d.attachments = b.attachments;

				ThreadInfo threadInfo = new ThreadInfo();
				ThreadingHelper.fillThreadInfo(remoteMessage, threadInfo);
				d.inReplyTo = threadInfo.inReplyTo;

				// Attachment content is loaded and then released. On failure, each attachment
				// first releases its temporary data, and the rethrown error reaches the skip
				// handlers below.
				try {
					AttachmentUtils.loadAll(d.attachments);
				} catch (IOException | MessagingException e) {
					for (Attachment2 a : d.attachments) {
						a.releaseTemporal();
					}
					throw e;
				}
				AttachmentUtils.releaseAll(d.attachments);
			} catch (MessagingException e) {
				// ignore
				continue;
			} catch (IOException e) {
				// ignore
				continue;
			}

			// The draft is added to the local folder first; its remote fields are then written
			// with updateRemoteDraftFields.
			models.addMessage(d);

			drafts.updateRemoteDraftFields(d);
		}
	}

	/**
	 * Deletes the local drafts whose stored remote uid is among the uids missing from the server.
	 * An empty list returns before any lookup.
	 */
	protected void removeUploaded(List<MessageRecord> removed) {
		if (removed.size() == 0) {
			return;
		}

		String[] uids = toUidStrings(removed);
		String[] ids = drafts.getRemoteDraftUidsMatching(uids);
		MessageFolder models = LocalFolders.getDraftsFolder();
		models.deleteByIds(ids);
	}

	public void sync(Folder remote) throws Exception {
		DraftsTrace.trace("[drafts sync] sync");

		// Produces each remote message's uid with SyncKeys.getImapUid; that is the value compared
		// against stored uids in the diff.
		UidResolver resolver = new UidResolver() {
			@Override
			public String getUid(Folder folder, Message m) throws MessageRemovedException, MessagingException {
				return SyncKeys.getImapUid((IMAPFolder) folder, m);
			}
		};

		List<MessageRecord> remoteUids = fetchUids(30, resolver, remote);
		List<MessageRecord> localUids = collectUids();

		SyncDelta delta = SyncDiffs.diffAll(localUids, remoteUids);

		// changed entries are not applied
		delta.changed.clear();

		SyncDiffs.logChanges(delta, "Drafts");

		removeUploaded(delta.removed);
		storeNewDrafts((IMAPFolder) remote, delta.added, resolver);
	}
}
