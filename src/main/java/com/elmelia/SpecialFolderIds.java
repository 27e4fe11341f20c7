/*
 * Keeps cached message counts for four local folders (drafts, outbox, sent, sent upload queue) and
 * answers per-account, per-folder count queries from those or from the unread counter cache. All
 * four counts are reloaded when the SMTP sender reports start or sent. A single folder type's
 * count is reloaded when a folder-change result arrives on the shared event dispatcher. Each
 * reload ends by calling onChanged on the RefreshListener the dispatcher hands back.
 */
package com.elmelia;

import app.events.IntPairEvent;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.cache.VisibleUnreadCounter;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.mail.SentMailListener;
import com.elmelia.mail.SmtpSender;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsCache;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.ResultListener;
import com.elmelia.second.EnabledAccountsCache;
import com.elmelia.utils.AppUtils;

public class SpecialFolderIds {

	/**
	 * Kept in a field as the listener registered with the SMTP sender in listenForAccountChanges.
	 */
	private SentMailListener mailListener;
	private EventBus2 eventBus = new EventBus2();

	/**
	 * Cached counts for the four local folders, filled by loadIds and updated per type by
	 * updateIds.
	 */
	private FolderIds ids = new FolderIds();
	private VisibleUnreadCounter folderCache = DependencyLocator.getInstance3(VisibleUnreadCounter.class);
	private FolderOptionsCache folderModel = DependencyLocator.getInstance3(FolderOptionsCache.class);
	private IntPairEvent folderListener = DependencyLocator.getInstance3(IntPairEvent.class);

	private MessageFolder draftsModel = LocalFolders.getDraftsFolder();
	private MessageFolder outboxModel = LocalFolders.getOutboxFolder();
	private MessageFolder sentModel = LocalFolders.getSentFolder();
	private MessageFolder sentUploadQueueModel = LocalFolders.getSentUploadQueueFolder();

	/**
	 * Both subscriptions are made before loadIds, and loadIds runs last, so every count is filled
	 * and one refresh is broadcast by the end of construction.
	 */
	public SpecialFolderIds() {
		listenForAccountChanges();
		listenForFolderChanges();
		loadIds();
	}

	static void reloadAll(SpecialFolderIds specialFolderIds) {
		specialFolderIds.loadIds();
	}

	static void onFoldersChanged(SpecialFolderIds specialFolderIds, FolderType[] folderTypes) {
		specialFolderIds.updateIds(folderTypes);
	}

	/**
	 * Each folder-type result refreshes only that type's count, through onFoldersChanged with a
	 * one-element array.
	 */
	private void listenForFolderChanges() {
		folderListener.subscribe(eventBus, new ResultListener() {

			@Override
			public void onResult(FolderType ft) {
				onFoldersChanged(SpecialFolderIds.this, new FolderType[] { ft });
			}

		});
	}

	/**
	 * Both the start and the sent callback of the SMTP sender reload all four counts.
	 */
	private void listenForAccountChanges() {
		mailListener = new SentMailListener() {

			@Override
			public void onStart() {
				reloadAll(SpecialFolderIds.this);
			}

			@Override
			public void onSent() {
				reloadAll(SpecialFolderIds.this);
			}

		};
		SmtpSender sender = DependencyLocator.getInstance3(SmtpSender.class);
		sender.addListener(mailListener);
	}

	/**
	 * Compares the folder with each local folder's local key and returns that folder's cached
	 * count, or -1 when it is none of them; getFolderIdForAccount reads -1 as not a local folder.
	 */
	private int folderIdByName(String folder) {
		if (draftsModel.getLocalKey().equals(folder))
			return ids.drafts;

		if (outboxModel.getLocalKey().equals(folder))
			return ids.outbox;

		if (sentUploadQueueModel.getLocalKey().equals(folder))
			return ids.sentUploadQueue;

		if (sentModel.getLocalKey().equals(folder))
			return ids.sent;

		return -1;
	}

	/**
	 * Recounts all four folders, then calls onChanged on the proxy the dispatcher returns for
	 * RefreshListener.
	 */
	private void loadIds() {
		ids.drafts = draftsModel.count();
		ids.outbox = outboxModel.count();
		ids.sent = sentModel.count();
		ids.sentUploadQueue = sentUploadQueueModel.count();
		RefreshListener l = folderListener.broadcast(RefreshListener.class);
		l.onChanged();
	}

	/**
	 * Recounts only the listed folder types and skips any other type, yet the refresh is still
	 * broadcast, even for an empty array.
	 */
	private void updateIds(FolderType... folderTypes) {
		for (FolderType folderType : folderTypes) {
			if (folderType == FolderType.Drafts) {
				ids.drafts = draftsModel.count();
			} else if (folderType == FolderType.Outbox) {
				ids.outbox = outboxModel.count();
			} else if (folderType == FolderType.Sent) {
				ids.sent = sentModel.count();
			} else if (folderType == FolderType.SentUploadQueue) {
				ids.sentUploadQueue = sentUploadQueueModel.count();
			}
		}
		RefreshListener l = folderListener.broadcast(RefreshListener.class);
		l.onChanged();
	}

	/**
	 * For the combined inbox, unread is counted across every enabled account's email under the
	 * fixed brace-wrapped key; otherwise it is counted for this one account under the same key.
	 */
	public int getAccountFolderId(String account) {
		if (AppUtils.isCombinedInbox(account)) {
			EnabledAccountsCache c = DependencyLocator.getInstance3(EnabledAccountsCache.class);
			String[] emails = c.getEnabledEmails();
			return folderCache.countUnread(emails, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		} else {
			return folderCache.countFor(account, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		}
	}

	/**
	 * Local special folders are checked first. POP3 accounts, outbox or archive folders, root
	 * folders and keys starting with the fixed brace-wrapped prefix then go straight to the count
	 * cache. Any other folder gets a count only if its FolderOptions exist and are marked offline;
	 * missing options or online-only folders give 0. Example: an IMAP folder whose options have
	 * isOffline false returns 0 without asking the cache.
	 */
	public int getFolderIdForAccount(String email, String folder) {
		int id = folderIdByName(folder);
		if (id != -1)
			return id;

		// The address is passed through MailUtils.encodeText before the POP3 check.
		if (ProtocolNames.isPop3(MailUtils.encodeText(email)))
			return folderCache.countFor(email, folder);

		if (FolderUtils.isOutboxFolder(folder) || FolderUtils.isArchiveFolder(folder))
			return folderCache.countFor(email, folder);

		if (FolderUtils.isRootFolder(folder))
			return folderCache.countFor(email, folder);

		if (StringUtils.startsWith(folder, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}"))
			return folderCache.countFor(email, folder);

		FolderOptions folderOptions = this.folderModel.get(email, folder);
		if (folderOptions == null)
			return 0;

		if (!folderOptions.isOffline)
			return 0;

		return folderCache.countFor(email, folder);
	}

	/**
	 * Mutable holder for the four cached values; each field holds the result of its folder's
	 * count().
	 */
	private static class FolderIds {
		public int drafts;

		public int outbox;

		public int sent;

		public int sentUploadQueue;

	}


	/**
	 * Gives the same result as getFolderIdForAccount.
	 */
	public int lookup(String email, String folder) {
		return getFolderIdForAccount(email, folder);
	}
}
