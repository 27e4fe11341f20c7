/*
 * Serves mail-session requests from the device's local folders and draft store. Folders are
 * resolved by string id through LocalFolders, rows are read as MessageDraft, and answers are
 * MailMessage responses built mostly by TaskFactory. Several operations return null or do nothing.
 * Reading a Sent-folder row, emptying the Sent folder and changing flags in it all take
 * FolderCounter.lock, so Sent row tracking changes inside one critical section. The constructor
 * subscribes to filter and sort-mode events, and those with a null email refresh the folder they
 * name.
 */
package com.elmelia.service;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.MessageAddressUtils;
import com.jalnetor.commons.utils.TaskFactory;
import com.elmelia.AccountHelper;
import com.elmelia.AppConstants;
import com.elmelia.FlagsTrace;
import com.elmelia.Identifier;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.RangeUtils;
import com.elmelia.Strings;
import com.elmelia.SyncTarget;
import com.elmelia.drafts.DraftErrorStore;
import com.elmelia.drafts.DraftsSyncTrigger;
import com.elmelia.drafts.DraftsUploader;
import com.elmelia.drafts.PendingDeleteManager;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.filter.MailFilter;
import com.elmelia.filter.MailFilterCallback;
import com.elmelia.filter.SortMode;
import com.elmelia.filter.SortModeCallback;
import com.elmelia.mail.ErrorRegistry;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.StringListListener;
import com.elmelia.poc.PlaceholderMessage;
import com.elmelia.second.MailSession;
import com.elmelia.second.SessionUtils;
import com.elmelia.utils.AppUtils;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.RowTracking;
import com.elmelia.cache2.TrackingOperations;

import java.io.File;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import app.events.IntPairEvent;

public class LocalSession implements MailSession {

	/**
	 * The bus and subscriber are used only by subscribeFilters, which the constructor calls to
	 * register the two callbacks.
	 */
	private EventBus2 eventBus = new EventBus2();
	private IntPairEvent eventSubscriber = DependencyLocator.getInstance3(IntPairEvent.class);

	/**
	 * draftsManager takes the drafts that reloadDrafts fetches from messageStore, and messageStore
	 * also receives every flag write in updateFlag2.
	 */
	private PendingDeleteManager draftsManager = DependencyLocator.getInstance3(PendingDeleteManager.class);
	private DraftMessageRepository messageStore = DependencyLocator.getInstance3(DraftMessageRepository.class);

	public LocalSession() {
		subscribeFilters();
	}

	/**
	 * Looks a row up by uid when one is given; otherwise by position, mapping msgNo through
	 * RangeUtils.stepIndexInDirection against the folder's count. A missing row either way becomes
	 * a MessagingException, so callers never get null.
	 */
	private MessageDraft findMessage(String folder, String uid, int msgNo) throws MessagingException {
		MessageDraft message;
		MessageFolder fld = DependencyLocator.getInstance3(LocalFolders.class).getFolderByStringId(folder);
		if (uid != null) {
			message = readMessageByUid(fld, uid);
		} else {
			message = readMessageByNo(fld, RangeUtils.stepIndexInDirection(msgNo, fld.count(), 2));
		}

		if (message == null) {
			throw new MessagingException(Strings.messageNotFound());
		}

		return message;
	}

	/**
	 * Copies a row's stored RFC822 file into msg. The row is found by msg.uid in msg.path, and its
	 * emlPath, held here in the variable uid, names the file passed to SessionUtils.saveFromFile.
	 * A missing row, or a row without emlPath, raises a MessagingException.
	 */
	private void saveSentAsEml(MailMessage msg) throws MessagingException {
		String folder = msg.path;

		MessageDraft message = readMessageByUid(getFolder(folder), Identifier.getValue(msg.uid));
		if (message == null) {
			throw new MessagingException(Strings.messageNotFound());
		}
		String uid = message.emlPath;
		if (uid == null) {
			throw new MessagingException("Sorry, can't save sent message without RFC822 content.");
		}

		File file = new File(uid);
		SessionUtils.saveFromFile(file, msg);
	}

	/**
	 * Fetches the remote drafts of the given folders and passes them to addPendingDeletes with
	 * true.
	 */
	private void reloadDrafts(List<String> folders) {
		List<MessageDraft> messages = messageStore.getRemoteDrafts(folders);
		draftsManager.addPendingDeletes(messages, true);
	}

	/**
	 * Both callbacks end up in refreshFolderAfterFilter, through applyFilter and
	 * applyFilterUpdate, which subclasses can override.
	 */
	private void subscribeFilters() {
		eventSubscriber.subscribe(eventBus, new MailFilterCallback() {
			@Override
			public void onFilter(MailFilter filter) {
				applyFilter(filter);
			}
		});

		eventSubscriber.subscribe(eventBus, new SortModeCallback() {
			@Override
			public void onSortMode(SortMode mode) {
				applyFilterUpdate(mode);
			}
		});
	}

	/**
	 * A folder is refreshed by recording it as opened, with a null first argument.
	 */
	private void refreshFolder(String folderId) {
		AppUtils.recordOpen(null, folderId);
	}

	private MessageFolder getFolder(String folder) {
		return DependencyLocator.getInstance3(LocalFolders.class).getFolderByStringId(folder);
	}

	private interface MessageReader {
		MessageDraft read();
	}

	/**
	 * For the Sent folder, the read and the trackRow of a found row happen together under
	 * FolderCounter.lock. That way emptyFolder's invalidateAll2 or a Sent flag update can't run
	 * between them. Other folders read without the lock, and a null row is returned as is.
	 */
	private MessageDraft readMessage(FolderType folderType, MessageReader reader) {
		MessageDraft message;
		if (folderType == FolderType.Sent) {
			synchronized (FolderCounter.lock) {
				message = reader.read();
				if (message != null) {
					TrackingOperations.trackRow(message.uid, new RowTracking(message));
				}
			}
		} else {
			message = reader.read();
		}
		return message;
	}

	private MessageDraft readMessageByNo(final MessageFolder folder, final int msgNo) {
		MessageReader reader = new MessageReader() {
			@Override
			public MessageDraft read() {
				return folder.findById(msgNo);
			}
		};

		return readMessage(folder.folderType, reader);
	}

	private MessageDraft readMessageByUid(final MessageFolder fld, final String uid) {
		MessageReader reader = new MessageReader() {
			@Override
			public MessageDraft read() {
				return fld.findByMessageId(uid);
			}
		};

		return readMessage(fld.folderType, reader);
	}

	/**
	 * Scopes the folder to the request's account with setSearchQuery, then lists the keys matching
	 * the folder's filter rule. The response carries only its type and rawUids.
	 */
	private MailMessage getUids(MailMessage msg) {
		MessageFolder fld = getFolder(msg.path);
		fld.setSearchQuery(msg.accountId);

		List<String> ids = fld.getMatchingKeys(getFilterFor(msg.path));

		MailMessage response = new MailMessage(msg.type);
		response.rawUids = ids;
		return response;
	}

	/**
	 * For Drafts, reference equality with AppConstants.emptyStrings marks a whole-folder empty,
	 * and the reload waits for the folder list from deleteMessages. Any other array, even an empty
	 * one, reloads at once.
	 */
	private MailMessage emptyFolder(String folder, String[] keys) {
		MessageFolder fld = getFolder(folder);
		StringListListener callback = null;
		FolderType folderType = fld.folderType;
		// When a Drafts reload runs at once, the keys themselves are passed to reloadDrafts as its
		// folder list.
		if (folderType == FolderType.Drafts) {
			if (keys == AppConstants.emptyStrings) {
				callback = new StringListListener() {
					@Override
					public void onList(List<String> folders) {
						reloadDrafts(folders);
					}
				};
			} else {
				reloadDrafts(AndroidUtils.listOf(keys));
			}
		} else if (folderType == FolderType.Outbox) {
			ErrorRegistry.clearErrors();
		} else if (folderType == FolderType.Sent) {
			synchronized (FolderCounter.lock) {
				TrackingOperations.invalidateAll2();
			}
		}
		// Deletion comes after the per-type step, so an immediate Drafts reload happens before
		// deleteMessages is called. The folder is then refreshed, and a delete task for the same
		// keys is returned.
		fld.deleteMessages(callback, keys);
		refreshFolder(folder);
		return TaskFactory.deleteTask(keys);
	}

	/**
	 * Only Drafts folders do work here: draft errors are cleared, an upload is triggered and
	 * drafts are synced for each protocol account. The first account whose sync throws stops the
	 * loop. Its exception is tracked and rethrown wrapped in a MessagingException, so later
	 * accounts are not synced. Other folders just get a refresh task.
	 */
	private MailMessage refreshRequest(MailMessage request) throws MessagingException {
		String folder = request.path;
		if (getFolder(folder).folderType == FolderType.Drafts) {
			DraftErrorStore.clear();
			DependencyLocator.getInstance3(DraftsUploader.class).triggerUpload();

			List<String> protocolAccounts = AccountHelper.getProtocolAccounts();
			for (String accountId : protocolAccounts) {
				try {
					DraftsSyncTrigger.syncDrafts(accountId);
				} catch (Exception e) {
					Track.it(e);
					throw new MessagingException(null, e);
				}
			}
		}
		return TaskFactory.refreshTask();
	}

	/**
	 * Builds a PlaceholderMessage from the row's subject, address headers, flags and size, with no
	 * body set here. The row's single date serves as both sent and received date. hasAttachment
	 * travels as the string header offline-hasAttachment, for example "true".
	 */
	public MimeMessage toMimeMessage(MessageDraft message) throws MessagingException {
		PlaceholderMessage mimeMessage = new PlaceholderMessage();

		mimeMessage.setSubject(message.subject);

		MessageAddressUtils.addFromHeader(mimeMessage, message.from);
		MessageAddressUtils.addRecipients(mimeMessage, Message.RecipientType.TO, message.to);
		MessageAddressUtils.addRecipients(mimeMessage, Message.RecipientType.CC, message.cc);
		MessageAddressUtils.addRecipients(mimeMessage, Message.RecipientType.BCC, message.bcc);
		MessageAddressUtils.setReplyTo(mimeMessage, message.replyTo);

		mimeMessage.setSentDate(message.date);
		mimeMessage.setReceivedDate(message.date);

		mimeMessage.setFlag(Flags.Flag.SEEN, message.seen);
		mimeMessage.setFlag(Flags.Flag.FLAGGED, message.flagged);
		mimeMessage.setFlag(Flags.Flag.ANSWERED, message.answered);

		mimeMessage.setHeader("offline-hasAttachment", "" + message.hasAttachment);

		mimeMessage.setSize(message.size);
		return mimeMessage;
	}

	/**
	 * The folder's filter rule, looked up with a null first argument; getUids matches keys against
	 * it.
	 */
	protected MailFilter getFilterFor(String folder) {
		return AppUtils.findFilterRule(null, folder);
	}

	/**
	 * Filters and sort modes that carry an email are skipped; only those with a null email refresh
	 * their folder.
	 */
	protected void applyFilter(MailFilter filter) {
		if (filter.email != null) {
			return;
		}
		refreshFolderAfterFilter(filter.path);
	}

	protected void applyFilterUpdate(SortMode mode) {
		if (mode.email != null) {
			return;
		}
		refreshFolderAfterFilter(mode.path);
	}

	/**
	 * Both event paths reach this single hook, so a subclass can change what a filter or sort
	 * change does.
	 */
	protected void refreshFolderAfterFilter(String folder) {
		refreshFolder(folder);
	}

	/**
	 * Empty passes the AppConstants.emptyStrings reference itself, which emptyFolder treats as the
	 * whole-folder marker. SaveAsEml saves and then falls through, like any other type, to a bare
	 * response of the request's type.
	 */
	@Override
	public MailMessage call2(MailMessage task) throws MessagingException {
		MailAction type = task.type;
		if (type == MailAction.GetUids)
			return getUids(task);
		if (type == MailAction.Empty)
			return emptyFolder(task.path, AppConstants.emptyStrings);
		if (type == MailAction.Refresh)
			return refreshRequest(task);
		if (type == MailAction.SaveAsEml)
			saveSentAsEml(task);

		return new MailMessage(task.type);
	}

	@Override
	public MailMessage renameFolder3(MailMessage task)
			throws MessagingException {
		return null;
	}

	@Override
	public MailMessage openFolder2(MailMessage task) throws MessagingException {
		// The folder is scoped to the account before counting, so the returned count is taken
		// after setSearchQuery.
		MessageFolder fld = getFolder(task.path);
		fld.setSearchQuery(task.accountId);
		return TaskFactory.openFolderByIdTask(fld.count());
	}

	@Override
	public MailMessage upload2(MailMessage task) throws MessagingException {
		return null;
	}

	@Override
	public MailMessage getByMsgNo2(String folder, int msgNo, MailMessage task)
			throws MessagingException, ObjectIsGoneException {

		// msgNo is mapped with RangeUtils.stepIndex against the count taken after setSearchQuery,
		// where findMessage uses stepIndexInDirection. A missing row throws ObjectIsGoneException
		// with folder, msgNo and count in its message, for example "Inbox, 5, 3".
		MessageFolder fld = getFolder(folder);
		fld.setSearchQuery(task.accountId);
		int count = fld.count();
		MessageDraft message = readMessageByNo(fld, RangeUtils.stepIndex(msgNo, count));

		if (message == null) {
			throw new ObjectIsGoneException(String.format("%s, %s, %s", folder, msgNo, count));
		}

		// hasAttachment is set from the attachment list before conversion, so the
		// offline-hasAttachment header agrees with it.
		message.hasAttachment = AndroidUtils.isNotEmptyList(message.attachments);
		MimeMessage msg = toMimeMessage(message);
		Identifier uid = Identifier.of(message.uid);
		MailMessage response = TaskFactory.openFolderTask(uid, msg);
		// The list reads the row's uid under uid.
		response.uid = uid;
		// msgNo echoes the requested position, not the stepped index used for the read.
		response.msgNo = msgNo;

		// The list reads the row (its id, for the send error) under draft.
		response.localMessage = response.draft = message;
		response.hasAttachments = AndroidUtils.isNotEmptyList(message.attachments);
		response.seen = message.seen;
		response.flagged = message.flagged;
		response.state = message.state;
		response.snippet = message.snippet;

		Track.me("Snippet", "LocalSessoin / getByMsgNo() / snippet = '%s'", response.snippet);

		return response;
	}

	@Override
	public void noop2() throws MessagingException {
	}

	@Override
	public MailMessage createFolder2(MailMessage task) throws MessagingException {
		return null;
	}

	@Override
	public MailMessage getFolders3(String omitBase, MailMessage task) throws MessagingException {
		return null;
	}

	@Override
	public MailMessage move2(String from, String to, String[] keys, MailMessage task)
			throws MessagingException {
		return null;
	}

	@Override
	public MailMessage updateFlag2(String folder, String[] messageids, Flags.Flag flag, boolean value,
			MailMessage task) throws MessagingException {
		FlagsTrace.trace("Local session. updateFlag", null, folder, messageids, flag, value);
		// FlagsTrace.begin and end bracket the whole update; end runs in finally even when the
		// store write throws.
		FlagsTrace.begin();
		try {
			// The store update and the Sent-folder tracking share one critical section; the
			// listener below is called after the lock is released.
			synchronized (FolderCounter.lock) {
				messageStore.setFlag(messageids, flag, value);

				if (FolderUtils.isSentFolder(folder)) {
					TrackingOperations.afterUpdateFlagsByUserInSent2(messageids, flag, value);
				}
			}

			// The listener runs for every folder, not only Sent, and before the response task is
			// built.
			AppUtils.getInstance(FlagChangeListener.class).onFlagsUpdated(folder, messageids, flag, value);

			return TaskFactory.updateFlagTask(messageids, flag, value);
		} finally {
			FlagsTrace.end();
		}
	}

	/**
	 * trashFolder and target are ignored, and the uids are deleted through emptyFolder. Unless the
	 * caller passes the emptyStrings array itself, a Drafts reload starts at once.
	 */
	@Override
	public MailMessage delete2(String folder, String[] uids, String trashFolder, SyncTarget target,
			MailMessage task) throws MessagingException {
		return emptyFolder(folder, uids);
	}

	/**
	 * Finds the row by uid, or by task.msgNo when uid.value is null; the variable fld holds that
	 * row. Unless saveToSent is set, the row is marked SEEN through updateFlag2, which also runs
	 * Sent tracking and FlagChangeListener. The response carries only the row.
	 */
	@Override
	public MailMessage getByUid2(String folder, Identifier uid, boolean saveToSent,
			MailMessage task) throws MessagingException, ObjectIsGoneException {
		Track.me("GetByUid", "Local session. getByUid. uid = %s, msgno = %s", uid, task.msgNo);

		MessageDraft fld = findMessage(folder, uid.value, task.msgNo);

		if (!saveToSent) {
			updateFlag2(folder, AndroidUtils.arrayOf(new String[]{fld.uid}), Flags.Flag.SEEN, true, null);
		}

		MailMessage msg = new MailMessage();
		// The message loader reads the stored copy under storedMessage.
		msg.localMessage = msg.storedMessage = fld;

		return msg;
	}

	@Override
	public MailMessage deleteFolder2(MailMessage task) throws MessagingException {
		return null;
	}

	@Override
	public void open() throws MessagingException {
	}

	@Override
	public void close() throws MessagingException {
	}
}
