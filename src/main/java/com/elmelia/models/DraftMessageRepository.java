/*
 * Stores mail drafts in the "messages" table of the main database and tracks which folders hold
 * them through the "folderMessages" join table, so one message can sit in several folders.
 * readEntity and bindValues map a full row to and from a MessageDraft, and DRAFT_READER reads just
 * the six remote-draft columns. Both readers copy values into paired fields (account and
 * draftBelongsToAccount, remote* and remoteDraft*) so other code can use either name. A message's
 * row, attachments and stored file are removed only when its last folder membership is deleted.
 * Multi-step changes run in transactions on database2, and long id lists are processed in batches.
 */
package com.elmelia.models;

import android.database.Cursor;

import batch.ActionListener;
import batch.Batches;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.database.repository.DefaultRepository;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.AppConstants;
import com.elmelia.ContentEncryptionAlgorithm;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.activity.messagecompose.SendLaterTime;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.readers.RowReader;
import com.elmelia.drafts.PendingDeleteManager;
import com.elmelia.filter.MailFilter;
import com.elmelia.filter.SortMode;
import com.elmelia.filter.SortUtils;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.poc.MessageFlagsRow;
import com.elmelia.sync.DiffUtils;
import com.elmelia.sync.KeySelector;
import com.elmelia.sync.PairComparison;
import com.elmelia.utils.AppUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.mail.Flags;

import mail.keys.MessageFields;

/**
 * Overrides tableName, columnNames, readEntity and bindValues of DefaultRepository, so the
 * inherited save and query helpers work on the messages table with MessageDraft objects.
 */
public class DraftMessageRepository extends DefaultRepository<MessageDraft> {
	/**
	 * Number of message ids fetched per round in deleteFolderMessagesInBatches. For example, 250
	 * messages in a folder are deleted in rounds of 100, 100 and 50, and a fourth query that
	 * returns nothing ends the loop.
	 */
	private static final int BATCH_SIZE = 100;
	/**
	 * The column order here must match the order of reads in DRAFT_READER: id, version, email,
	 * path, uid, message id.
	 */
	private static final String DRAFT_COLUMNS = "id, remoteDraftVersion, remoteDraftEmail, remoteDraftPath, remoteDraftUid, remoteDraftMessageId";
	/**
	 * Reads only the six DRAFT_COLUMNS; every other MessageDraft field keeps its default.
	 * getDraftsForAccount, getRemoteDrafts and findDraftById use it.
	 */
	private static final RowReader<MessageDraft> DRAFT_READER = new RowReader<MessageDraft>() {
		@Override
		public MessageDraft read(Cursor cursor) {
			// CursorReader reads columns in sequence, so each read takes the next column of the
			// select.
			CursorReader c = new CursorReader(cursor);
			MessageDraft item = new MessageDraft();
			item.id = c.readInt();
			item.remoteDraftVersion = c.readInt();
			item.remoteDraftEmail = c.readString();
			item.remoteDraftPath = c.readString();
			item.remoteDraftUid = c.readString();
			item.remoteDraftMessageId = c.readString();
			// The uploader, the server drafts sync and the pending deletes hold these under remote*,
			// the sender's delete of a sent draft's server copy under draft*.
			item.remoteVersion = item.remoteDraftVersion;
			item.remoteEmail = item.remoteDraftEmail;
			item.remotePath = item.remoteDraftPath;
			item.remoteUid = item.remoteDraftUid;
			item.remoteMessageId = item.remoteDraftMessageId;
			item.draftAccount = item.remoteDraftEmail;
			item.draftFolder = item.remoteDraftPath;
			item.draftUid = item.remoteDraftUid;
			item.draftId = item.remoteDraftMessageId;
			return item;
		}
	};

	/**
	 * Attachment rows keyed by message row id; readEntity, the save methods and the delete path
	 * use it.
	 */
	private AttachmentRepository attachmentsStorage;
	/**
	 * Deletes stored message files by content uri once their message rows are gone (see
	 * deleteMessagesFromFolder).
	 */
	private AttachmentFileSaver contentStorage;
	/**
	 * The main database; the raw queries and the explicit transactions run here.
	 */
	protected SqlDatabase database2;

	@Inject
	public DraftMessageRepository(DatabaseManager db, AttachmentRepository attachments, AttachmentFileSaver content) {
		this.attachmentsStorage = attachments;
		this.contentStorage = content;
		database2 = db.getMainDatabase();
	}

	/**
	 * Limit 1 with an offset picks the single row at that zero-based position; position 5 yields
	 * the sixth row of the sorted result.
	 */
	private void limitTo(QueryBuilder query, int offset) {
		query.limit(1).offset(offset);
	}

	/**
	 * Varargs already yields an array, so the arguments come back unchanged; this lets column
	 * names be passed inline to whereAnyLike.
	 */
	private String[] toArray(String... a) {
		return a;
	}

	/**
	 * The comma-joined text goes into the searchable* columns, so LIKE searches run on plain text
	 * rather than on the base64-encoded [to]/[cc]/[bcc]/[from] values.
	 */
	private String joinAddresses(String[] a) {
		return AppUtils.joinWithComma(a);
	}

	private void excludeShared(QueryBuilder query) {
		query.whereEquals("isShareMail", false);
	}

	/**
	 * Inserts a membership row without checking for an existing one. moveDraftToFolder,
	 * addIfAbsentToFolder and addMessagesToFolder check membership before calling it.
	 */
	private void addMessageToFolder(int messageId, int folderId) {
		newQuery().insertInto("folderMessages")
				.putValue("folderId", folderId + "")
				.putValue("messageId", messageId + "")
				.execute();
	}

	/**
	 * A null accountId adds no condition, so rows from all accounts match.
	 */
	private void filterByAccount(QueryBuilder query, String accountId) {
		if (accountId != null) {
			query.whereEquals("draftBelongsToAccount", accountId);
		}
	}

	/**
	 * The isShareMail exclusion is added even when filter is null. Each non-empty field adds a
	 * substring match with % on both sides; for example, receiver "bob" matches a row when any of
	 * searchableTo, searchableCc or searchableBcc contains "bob".
	 */
	private void applySearchFilter(QueryBuilder query, MailFilter filter) {
		excludeShared(query);

		if (filter == null)
			return;

		if (!StringUtils.isNullOrEmpty(filter.subject)) {
			query.where("[subject] LIKE ?", "%" + filter.subject + "%");
		}

		if (!StringUtils.isNullOrEmpty(filter.receiver)) {
			query.whereAnyLike(toArray("searchableTo", "searchableCc", "searchableBcc"), "%" + filter.receiver + "%");
		}

		if (!StringUtils.isNullOrEmpty(filter.sender)) {
			query.where("[searchableFrom] LIKE ?", "%" + filter.sender + "%");
		}
	}

	/**
	 * Aliases the join table as c and messages as m. The where ties each membership row to its
	 * message, and the callers then filter on c.folderId.
	 */
	private void joinFolderMessages(QueryBuilder query) {
		query.join("folderMessages", "c").join("messages", "m").where("c.messageId = m.id");
	}

	private void filterByFolder(QueryBuilder query, int folderId) {
		query.whereEquals("c.folderId", folderId + "");
	}

	/**
	 * One row of the group-by in deleteMessagesFromFolder: a message row id and the number of
	 * folders that hold it.
	 */
	private static class MessageFolderCount {
		public int messageId;
		public int count;
	}

	/**
	 * Batches.runInBatches passes the ids to the action in groups, and each group goes through
	 * deleteMessagesFromFolder with its own folder-scoped cleanup.
	 */
	private void deleteFolderMessagesBatch(final int folderId, List<String> messageIds) {
		ActionListener<List<String>> action = new ActionListener<List<String>>() {
			@Override
			public void onAction(final List<String> list) {
				deleteFolderMessagesFor(DraftMessageRepository.this, folderId, list);
			}
		};
		Batches.runInBatches(database2, messageIds, action);
	}

	/**
	 * Returns up to batchSize member ids of the folder. Each deletion round removes the rows it
	 * fetched, so the next call returns the following ids.
	 */
	private List<String> queryFolderMessageIds(int folderId, int batchSize) {
		QueryBuilder query = folderMessagesQuery(folderId);
		query.limit(batchSize);
		return query.list(Readers.STRING);
	}

	/**
	 * Reads message ids from folderMessages alone; the messages table is not joined.
	 */
	private QueryBuilder folderMessagesQuery(int folderId) {
		QueryBuilder query = newQuery();
		query.join("folderMessages", "c");
		query.whereEquals("folderId", folderId + "");
		query.select("messageId");
		return query;
	}

	private void joinFolderFilter(QueryBuilder query, int folderId) {
		joinFolderMessages(query);
		filterByFolder(query, folderId);
	}

	/**
	 * whereIn takes strings, so the Integer folder ids are converted first.
	 */
	private void filterByFolderIds(QueryBuilder query, Integer... folderIds) {
		query.whereIn("c.folderId", AppUtils.toStringList(AndroidUtils.listOf(folderIds)));
	}

	/**
	 * The cursor is closed in the finally block even if reading a row throws.
	 */
	public List<Integer> getFolderMessageIds(int folderId) {
		List<Integer> r = AndroidUtils.newArrayList();

		Cursor c = database2.query("SELECT fm.messageId FROM folderMessages as fm WHERE fm.folderId = ?", new String[]{folderId + ""});
		try {
			while (c.moveToNext()) {
				r.add(c.getInt(0));
			}
		} finally {
			c.close();
		}

		return r;
	}

	/**
	 * Uses the same folder, search and account conditions as countMessagesForAccount and returns
	 * the matching message ids as strings.
	 */
	public List<String> searchMessageIds(int folderId, MailFilter searchFilter, String accountId) {
		QueryBuilder query = newQuery();
		joinFolderFilter(query, folderId);
		applySearchFilter(query, searchFilter);
		filterByAccount(query, accountId);
		query = query.select("m.id");
		return query.list(Readers.STRING);
	}

	/**
	 * Only members whose uploadAttemptsCount is 0 are returned; resetUploadAttempts sets counts
	 * back to 0, which makes those messages match here again.
	 */
	public List<Integer> getPendingUploadMessageIds(int folderId) {
		List<Integer> r = AndroidUtils.newArrayList();

		Cursor c = database2.query(
				"SELECT fm.messageId FROM messages as m, folderMessages as fm WHERE m.id = fm.messageId AND fm.folderId = ? AND m.uploadAttemptsCount = 0",
				new String[]{folderId + ""});
		try {
			while (c.moveToNext()) {
				r.add(c.getInt(0));
			}
		} finally {
			c.close();
		}

		return r;
	}

	/**
	 * The folder join means the draft is returned only if it is a member of folderId.
	 */
	public MessageDraft getFolderDraft(int folderId, String messageId) {
		QueryBuilder query = newQuery();
		joinFolderMessages(query);
		filterByFolder(query, folderId);
		query.select(qualifyColumns("m"));
		query.whereEquals("m.id", messageId);
		return (MessageDraft) query.first();
	}

	/**
	 * Unlike countMessages, this count does not exclude isShareMail rows.
	 */
	public int countMessagesByEmail(int folderId, String email) {
		QueryBuilder query = newQuery();
		joinFolderMessages(query);
		filterByFolder(query, folderId);
		query.whereEquals("m.email", email);
		return query.count();
	}

	/**
	 * Passes a null account, so the count covers every account.
	 */
	public int countMessages(int folderId, MailFilter searchFilter) {
		return countMessagesForAccount(folderId, searchFilter, null);
	}

	public int countMessagesForAccount(int folderId, MailFilter searchFilter, String accountId) {
		QueryBuilder query = newQuery();
		joinFolderFilter(query, folderId);
		applySearchFilter(query, searchFilter);
		filterByAccount(query, accountId);
		return query.count();
	}

	/**
	 * Rows are built by the inherited reader from every messages column.
	 */
	public MessageDraft[] getMessagesOlderThan(int folderId, Date date) {
		return newQuery().join("folderMessages", "fm").join("messages", "m").where("m.id = fm.messageId").whereEquals("fm.folderId", "" + folderId)
				.where("m.date < ?", DbUtils.dateToString(date)).select(qualifyColumns("m")).readArray(MessageDraft.class, reader);
	}

	/**
	 * Counts members of folder 268435458, leaving out isShareMail rows.
	 */
	public int countOutboxMessages() {
		QueryBuilder query = newQuery();
		query.join("messages", "m");
		query.join("folderMessages", "fm");
		query.where("m.id = fm.messageId");
		query.whereEquals("fm.folderId", 268435458);
		excludeShared(query);
		return query.count();
	}

	/**
	 * Reads only the row id and whenToSendValue of members of folder 268435457 that have a send
	 * time; all other fields stay at their defaults.
	 */
	public List<MessageDraft> getScheduledMessages() {
		QueryBuilder query = newQuery();
		joinFolderMessages(query);
		filterByFolder(query, 268435457);
		query.whereNotNull("whenToSendValue");
		query.selectWith("m.id", "whenToSendValue");
		return query.list(new RowReader<MessageDraft>() {
			@Override
			public MessageDraft read(Cursor cursor) {
				CursorReader r = new CursorReader(cursor);
				MessageDraft m = new MessageDraft();
				m.id = r.readInt();
				m.whenToSendValue = r.readDate();
				return m;
			}
		});
	}

	/**
	 * A member of folder 268435458 is returned when it has no send time, or a send time before
	 * now, and canUndoSent is false. A message due an hour from now is skipped until that hour
	 * passes, and one with canUndoSent true waits until clearCanUndoSent runs.
	 */
	public List<Integer> getDueUnsentMessageIds() {
		QueryBuilder query = newQuery();
		joinFolderMessages(query);
		filterByFolder(query, 268435458);
		query.where("whenToSendValue IS NULL OR whenToSendValue < ?", DbUtils.dateToString(AppUtils.getCurrentDate()));
		query.whereEquals("canUndoSent", false);
		query.select("m.id");
		return query.list(Readers.INTEGER);
	}

	/**
	 * Splits the message ids into batches and appends each batch's thread ids to one list, in
	 * batch order.
	 */
	public List<String> findAllThreadIds(List<String> uids) {
		final List<String> allThreadIds = AndroidUtils.newArrayList();
		processInBatches(uids, new ActionListener<List<String>>() {
			@Override
			public void onAction(List<String> list) {
				List<String> resultList = queryThreadIds(list);
				allThreadIds.addAll(resultList);
			}
		});
		return allThreadIds;
	}

	/**
	 * Messages with a null threadId are left out.
	 */
	protected List<String> queryThreadIds(List<String> uids) {
		QueryBuilder query = newQuery();
		query.from("messages");
		query.select("threadId");
		query.whereIn("id", uids);
		query.whereNotNull("threadId");
		return query.list(Readers.STRING);
	}

	/**
	 * The ids passed in are matched against threadId in loadFolderMessages, so each batch returns
	 * the folder's messages in those threads, not messages with those row ids.
	 */
	public List<MessageFlagsRow> loadFolderMessagesBatch(final int folderId, List<String> uids) {
		final List<MessageFlagsRow> rows = AndroidUtils.newArrayList();
		processInBatches(uids, new ActionListener<List<String>>() {
			@Override
			public void onAction(List<String> list) {
				rows.addAll(loadFolderMessagesFor(DraftMessageRepository.this, folderId, list));
			}
		});
		return rows;
	}

	/**
	 * save runs first because the membership row and the attachment rows are written with
	 * draft.id. If any step throws, markTransactionSuccessful is skipped and none of the three
	 * writes persists.
	 */
	public void addDraftToFolder(int folderId, MessageDraft draft) {
		beginTransaction();
		try {
			save(draft);
			addToFolder(draft, folderId);
			attachmentsStorage.saveAll(draft.id, draft.attachments);
			markTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Moving to the same folder does nothing. Otherwise the target membership is added only if it
	 * is missing, and then the source membership is removed. The message row stays, so a move
	 * never deletes content.
	 */
	public void moveDraftToFolder(MessageDraft message, int fromFolderId, int toFolderId) {
		database2.beginTransaction();
		if (fromFolderId == toFolderId) {
			database2.endTransaction();
			return;
		}
		try {
			if (!isMessageInFolder(toFolderId, message.id)) {
				addToFolder(message, toFolderId);
			}

			removeMessageFromFolder(fromFolderId, message.id);
			database2.setTransactionSuccessful();
		} finally {
			database2.endTransaction();
		}
	}

	/**
	 * Reads must follow the column order of columnNames one by one, and each skip passes over one
	 * unmapped column. Adding or removing a column needs a read or skip at the matching position.
	 * The boolean readers get the field's current value as their fallback.
	 */
	@Override
	protected MessageDraft readEntity(CursorReader r) {
		MessageDraft item = new MessageDraft();
		item.id = r.readInt();
		item.subject = r.readString();
		item.to = r.readStringArray();
		item.cc = r.readStringArray();
		item.bcc = r.readStringArray();
		item.replyTo = r.readStringArray();
		item.from = r.readStringArray();
		item.text = r.readString();
		item.html = r.readString();
		item.date = r.readDate();
		item.sendAttemptsCount = r.readInt();
		// These two skips sit where bindValues writes contentBytesPath and forwardPath, which it
		// always sets to null.
		r.skip();
		r.skip();
		item.originalHtml.text = r.readString();
		item.originalHtml.charset = r.readString();
		item.originalPlain.text = r.readString();
		item.originalPlain.charset = r.readString();
		item.preamble = r.readString();

		item.contentUri = r.readString();
		// The Sent folder upload reads the stored message file under path.
		item.path = item.contentUri;
		item.uploadAttemptsCount = r.readInt();

		// These four skips sit where bindValues writes the derived searchableFrom/To/Cc/Bcc text,
		// which is rebuilt from the address arrays on every save.
		r.skip();
		r.skip();
		r.skip();
		r.skip();

		item.sendError = r.readString();
		item.originalEmail = r.readString();
		item.originalPath = r.readString();
		item.originalUid = r.readString();
		// fromCode reverses the getCode value that bindValues stores.
		item.composeMode = ComposeMode.fromCode(r.readInt());
		item.appendOriginal = r.readBool(item.appendOriginal);
		item.respondInline = r.readBool(item.respondInline);
		item.textMode = r.readInt();

		item.messageId = r.readString();
		item.inReplyTo = r.readString();
		item.references = r.readString();
		item.originalMessageId = r.readString();
		item.originalInReplyTo = r.readString();
		item.originalReferences = r.readString();
		item.signature = r.readString();
		item.signatureIsRawTextMode = r.readBool(item.signatureIsRawTextMode);
		item.localDraftVersion = r.readInt();
		// The drafts uploader records the uploaded version from version.
		item.version = item.localDraftVersion;
		item.draftBelongsToAccount = r.readString();
		// Compose, the server drafts sync and the outbox hold the draft's account under account.
		item.account = item.draftBelongsToAccount;
		item.draftInReplyTo = r.readString();
		item.priority = r.readInt();
		item.threadId = r.readString();
		item.seen = r.readBool(item.seen);
		item.flagged = r.readBool(item.flagged);
		item.dispositionDate = r.readDate();

		item.requestDeliveryReport = r.readBool(item.requestDeliveryReport);
		item.requestReadReceipt = r.readBool(item.requestReadReceipt);
		item.hasDeliveryReports = r.readBool(item.hasDeliveryReports);
		item.email = r.readString();
		// signers and encryptRecipients are stored with DbUtils.joinBase64 in bindValues and split
		// back here.
		item.signers = DbUtils.splitToList(r.readString());
		item.encryptRecipients = DbUtils.splitToList(r.readString());
		item.cryptoMode = EncryptionMode.fromCode(r.readInt());
		item.sendLaterDate = r.readDate();
		// Reverses the SendLaterTime.Codec.encode call in bindValues.
		item.whenToSendExpr = SendLaterTime.Codec.decode(r.readString());
		item.contentEncAlg = ContentEncryptionAlgorithm.fromCode(r.readInt());
		item.uploadState = r.readInt();

		item.autoSubmitted = r.readString();
		item.reportType = r.readString();
		item.isShareMail = r.readBool(item.isShareMail);
		item.totalSendAttemptsCount = r.readInt();
		item.canUndoSent = r.readBool(item.canUndoSent);
		item.snippet = r.readString();

		// Runs one attachment query for each row read, so listing N drafts issues N extra queries.
		item.attachments = attachmentsStorage.findByMessageId(item.id);

		return item;
	}

	/**
	 * The check is by reference, so only that exact array triggers the full-folder delete, and
	 * another empty array deletes nothing. The listener is called only on the full-folder path.
	 */
	public void deleteFromFolder(final int folderId, String[] uids,
			final StringListListener listener) {
		// The shared sentinel array means "every message in the folder".
		if (uids == AppConstants.emptyStrings) {
			deleteFolderMessagesInBatches(folderId, listener);
		} else {
			deleteFolderMessagesBatch(folderId, Arrays.asList(uids));
		}
	}

	/**
	 * The loop ends only because each round removes the fetched ids from folderMessages; otherwise
	 * the same batch would come back forever. The listener sees each batch before it is deleted.
	 * All rounds share one outer transaction, and deleteMessagesFromFolder opens its own
	 * transaction inside it.
	 */
	private void deleteFolderMessagesInBatches(int folderId, StringListListener listener) {
		try {
			database2.beginTransaction();
			while (true) {
				final List<String> messageIds = queryFolderMessageIds(folderId, BATCH_SIZE);
				if (messageIds.size() == 0) {
					break;
				}
				if (listener != null) {
					listener.onStrings(messageIds);
				}
				deleteFolderMessagesBatch(folderId, messageIds);
			}
			database2.setTransactionSuccessful();
		} finally {
			database2.endTransaction();
		}
	}

	/**
	 * No where clause is added, so every message row is updated.
	 */
	public void clearCanUndoSent() {
		QueryBuilder query = newQuery();
		query.update("messages");
		query.setValue("canUndoSent", false);
		query.execute();
	}

	/**
	 * [from] holds a base64-encoded array, so a one-element array with the sender is encoded the
	 * same way and equality matches rows whose from list is exactly that sender. The subquery
	 * restricts the update to members of folderId.
	 */
	public void markUploadStateForSender(String sender, int folderId, int uploadState) {
		QueryBuilder subQuery = buildFolderQuery(folderId, null);
		QueryBuilder query = new QueryBuilder(database2);
		query.update("messages");
		query.whereEquals("[from]", DbUtils.encodeBase64Array(AndroidUtils.arrayOf(new String[]{sender})));
		query.setValue("uploadState", uploadState);
		query.whereInSubquery("id", subQuery);
		query.execute();
	}

	public void resetSendAttempts() {
		// No where clause is added here, so the count is reset on whatever rows tableQuery covers.
		tableQuery().setValue("sendAttemptsCount", 0).execute();
	}

	@Override
	protected void bindValues(QueryBuilder query, MessageDraft item) {
		query.putValue("subject", item.subject);
		query.putValue("[to]", DbUtils.encodeBase64Array(item.to));
		query.putValue("[cc]", DbUtils.encodeBase64Array(item.cc));
		query.putValue("[bcc]", DbUtils.encodeBase64Array(item.bcc));
		query.putValue("replyTo", DbUtils.encodeBase64Array(item.replyTo));
		query.putValue("[from]", DbUtils.encodeBase64Array(item.from));
		query.putValue("[text]", item.text);
		query.putValue("[textHtml]", item.html);
		query.putValue("[date]", DbUtils.dateToString(item.date));
		query.putValue("sendAttemptsCount", item.sendAttemptsCount);
		query.putValue("contentBytesPath", null);
		query.putValue("forwardPath", null);
		query.putValue("originalHtmlText", item.originalHtml.text);
		query.putValue("originalHtmlCharset", item.originalHtml.charset);
		query.putValue("originalPlainText", item.originalPlain.text);
		query.putValue("originalPlainCharset", item.originalPlain.charset);
		query.putValue("preamble", item.preamble);
		query.putValue("contentUri", item.contentUri);
		query.putValue("uploadAttemptsCount", item.uploadAttemptsCount);
		// The searchable columns are derived from the address arrays so that applySearchFilter can
		// match them with LIKE.
		query.putValue("searchableFrom", joinAddresses(item.from));
		query.putValue("searchableTo", joinAddresses(item.to));
		query.putValue("searchableCc", joinAddresses(item.cc));
		query.putValue("searchableBcc", joinAddresses(item.bcc));
		query.putValue("sendError", item.sendError);
		query.putValue("originalEmail", item.originalEmail);
		query.putValue("originalPath", item.originalPath);
		query.putValue("originalUid", item.originalUid);
		query.putValue("composeMode", item.composeMode.getCode());
		query.putValue("appendOriginal", item.appendOriginal);
		query.putValue("respondInline", item.respondInline);
		query.putValue("textMode", item.textMode);
		query.putValue("messageId", item.messageId);
		query.putValue("inReplyTo", item.inReplyTo);
		query.putValue("[references]", item.references);
		query.putValue("originalMessageId", item.originalMessageId);
		query.putValue("originalInReplyTo", item.originalInReplyTo);
		query.putValue("originalReferences", item.originalReferences);
		query.putValue("signature", item.signature);
		query.putValue("signatureIsRawTextMode", item.signatureIsRawTextMode);
		query.putValue("localDraftVersion", item.localDraftVersion);
		item.draftBelongsToAccount = item.account;
		query.putValue("draftBelongsToAccount", item.draftBelongsToAccount);
		query.putValue("draftInReplyTo", item.draftInReplyTo);
		// The priority field is stored in the importance column.
		query.putValue("importance", item.priority);
		query.putValue("threadId", item.threadId);
		query.putValue("seen", item.seen);
		query.putValue("flagged", item.flagged);
		query.putValue("dispositionDate", DbUtils.dateToString(item.dispositionDate));
		query.putValue("requestDeliveryReport", item.requestDeliveryReport);
		query.putValue("requestReadReceipt", item.requestReadReceipt);
		query.putValue("hasDeliveryReports", item.hasDeliveryReports);
		query.putValue("email", item.email);
		query.putValue("signers", DbUtils.joinBase64(item.signers));
		query.putValue("receivers", DbUtils.joinBase64(item.encryptRecipients));
		query.putValue("cryptoMode", item.cryptoMode.getCode());
		query.putValue("whenToSendValue", DbUtils.dateToString(item.sendLaterDate));
		query.putValue("whenToSendExpr", SendLaterTime.Codec.encode(item.whenToSendExpr));
		query.putValue("contentEncAlg", item.contentEncAlg.code());
		query.putValue("uploadState", item.uploadState);

		query.putValue("autoSubmitted", item.autoSubmitted);
		query.putValue("reportType", item.reportType);
		query.putValue("isShareMail", item.isShareMail);
		query.putValue("totalSendAttemptsCount", item.totalSendAttemptsCount);
		query.putValue("canUndoSent", item.canUndoSent);
		query.putValue("Snippet", item.snippet);
	}

	public void resetUploadAttempts() {
		// Only rows with a positive count are rewritten.
		String sql = "UPDATE messages SET uploadAttemptsCount = 0 WHERE uploadAttemptsCount > 0";
		database2.execSQL(sql, new String[]{});
	}

	/**
	 * Matches on the messageId column, not the row id. Sets the reporting address, marks that
	 * delivery reports exist, and sets seen to isSuccessful.
	 */
	public void markDelivered(String messageId, String email, Date disposedOn, boolean isSuccessful) {
		QueryBuilder query = newQuery();
		query.update("messages");
		query.setValue("email", email);
		query.setValue("hasDeliveryReports", true);
		query.setValue("seen", isSuccessful);
		// SQLite's two-argument MAX returns NULL when either argument is NULL, so COALESCE falls
		// back first to the stored date and then to the new one. If the stored date is null and
		// the new one is d, the result is d; if the new one is null, the stored date stays; if
		// both are set, the later one is kept.
		String max = String.format("%1$s = COALESCE(MAX(%1$s, ?), %1$s, ?)", "dispositionDate");
		query.setExpression(max, disposedOn, disposedOn);
		query.whereEquals("messageId", messageId);
		query.execute();
	}

	/**
	 * Everything runs in one transaction. For example, if message 7 is in folders A and B and
	 * message 9 is only in A, deleting [7, 9] from A counts 7→2 and 9→1. Message 9 is then removed
	 * entirely, and 7 stays in B.
	 */
	private void deleteMessagesFromFolder(int folderId, List<String> messageIds) {
		database2.beginTransaction();
		try {
			QueryBuilder query;

			// This query selects the messageId values of the given rows; it serves as the subquery
			// for the Dispositions delete and is also passed to the Poc manager.
			query = newQuery();
			query.from("messages");
			query.whereIn("id", messageIds);
			query.select("messageId");
			newQuery()
					.deleteFrom("Dispositions")
					.whereInSubquery("sentMessageId", query)
					.execute();

			AppUtils.getPocManager().removeMessages(query);

			// Membership counts must be read before this folder's rows are deleted; afterwards, a
			// count of 1 would no longer show which messages are held only here.
			List<MessageFolderCount> ids = newQuery().select("messageId, COUNT(messageId)")
					.from("folderMessages")
					.whereIn("messageId", messageIds)
					.groupBy("messageId")
					.list(new RowReader<MessageFolderCount>() {
						@Override
						public MessageFolderCount read(Cursor cursor) {
							CursorReader r = new CursorReader(cursor);
							MessageFolderCount item = new MessageFolderCount();
							item.messageId = r.readInt();
							item.count = r.readInt();
							return item;
						}
					});

			List<String> messageIdsOnlyInThisFolder = AndroidUtils.newArrayList();

			for (MessageFolderCount item : ids) {
				if (item.count == 1) {
					messageIdsOnlyInThisFolder.add("" + item.messageId);
				}
			}

			newQuery().deleteFrom("folderMessages").whereEquals("folderId", "" + folderId).whereIn("messageId", messageIds).execute();
			// The content uris are read before the message rows are deleted, because those rows
			// are where the uris are stored.
			List<String> urisToDelete = newQuery().from("messages").select("contentUri").whereIn("id", messageIdsOnlyInThisFolder).list(Readers.STRING);
			newQuery().deleteFrom("messages").whereIn("id", messageIdsOnlyInThisFolder).execute();
			newQuery().deleteFrom("attachments").whereIn("messageId", messageIdsOnlyInThisFolder).execute();
			for (String uri : urisToDelete) {
				contentStorage.deleteFile(uri);
			}
			database2.setTransactionSuccessful();
		} finally {
			database2.endTransaction();
		}
	}

	private void addToFolder(MessageDraft draft, int toFolderId) {
		addMessageToFolder(draft.id, toFolderId);
	}

	/**
	 * Returns false without writing anything when the message is already a member; the transaction
	 * then ends without being marked successful. Returns true after inserting the membership.
	 */
	public boolean addIfAbsentToFolder(MessageDraft draft, int folderId) {
		database2.beginTransaction();
		try {
			boolean notInFolder = !isMessageInFolder(folderId, draft.id);
			if (notInFolder) {
				addMessageToFolder(draft.id, folderId);
			} else {
				return false;
			}
			database2.setTransactionSuccessful();
		} finally {
			database2.endTransaction();
		}
		return true;
	}

	/**
	 * A null local version means no row has draft.id, so the remote fields are not written.
	 * Instead, the remote copy is queued through PendingDeleteManager after the transaction has
	 * closed.
	 */
	public void updateRemoteDraftIfChanged(MessageDraft draft) {
		boolean discardOrphanUid = false;
		try {
			database2.beginTransaction();
			try {
				Integer localDraftVersion = getLocalDraftVersion(draft.id);
				discardOrphanUid = localDraftVersion == null;
				if (!discardOrphanUid) {
					updateRemoteDraftFields(draft);
					database2.setTransactionSuccessful();
				}
			} finally {
				database2.endTransaction();
			}
		} finally {
			// The draft is gone locally, so its remote copy is queued for deletion.
			if (discardOrphanUid) {
				DependencyLocator.getInstance(PendingDeleteManager.class)
						.addPendingDelete(draft.remoteDraftEmail, draft.remoteDraftPath, draft.remoteDraftUid,
								draft.remoteDraftMessageId);
			}
		}
	}

	/**
	 * Removes the ids already in the folder from the caller's list, so the list is changed in
	 * place. An absent id that appears twice is inserted twice. Always returns true.
	 */
	public boolean addMessagesToFolder(List<Integer> uids, int folderId) {
		database2.beginTransaction();
		try {
			List<Integer> ids = findMessageIdsInFolder(folderId, uids);
			uids.removeAll(ids);
			for (Integer uid : uids) {
				addMessageToFolder(uid, folderId);
			}
			database2.setTransactionSuccessful();
		} finally {
			database2.endTransaction();
		}
		return true;
	}

	/**
	 * Raising localDraftVersion makes it differ from remoteDraftVersion, so getDraftsPendingSync
	 * picks the draft up. Attachments are compared by databaseId: leftOnly are stored rows missing
	 * from the draft and are deleted, rightOnly are new and are saved, and commonKeys are
	 * rewritten with the draft's copy.
	 */
	public void syncDraftAttachments(MessageDraft draft) {
		database2.beginTransaction();
		try {
			int version = getLocalDraftVersion(draft.id);
			draft.localDraftVersion = version + 1;
			save(draft);

			List<Attachment2> existing = attachmentsStorage.findByMessageId(draft.id);
			KeySelector<Attachment2> s = new KeySelector<Attachment2>() {
				@Override
				public String invoke(Attachment2 i) {
					return "" + i.databaseId;
				}
			};
			PairComparison<Attachment2, Attachment2> compare = null;

			try {
				compare = DiffUtils.diffSameKey(existing, draft.attachments, s);
			} catch (Exception e) {
				throw new RuntimeException();
			}

			// A removed attachment whose contentUri a new attachment reuses has that uri cleared,
			// so it no longer refers to the shared content when deleteAll runs.
			for (Attachment2 oldAttachment : compare.leftOnly) {
				if (oldAttachment.contentUri == null)
					continue;
				for (Attachment2 newAttachment : compare.rightOnly) {
					if (AndroidUtils.equal(oldAttachment.contentUri, newAttachment.contentUri))
						oldAttachment.clearContentUri();
				}
			}

			attachmentsStorage.deleteAll(compare.leftOnly);
			attachmentsStorage.saveAll(draft.id, compare.rightOnly);

			for (String key : compare.commonKeys) {
				Attachment2 attachment = compare.rightByKey.get(key);
				attachmentsStorage.save(draft.id, attachment);
			}

			database2.setTransactionSuccessful();
		} finally {
			database2.endTransaction();
		}
	}

	/**
	 * All stored attachment rows are deleted and every attachment's databaseId is set to -1, so no
	 * attachment keeps the id of a row that was just removed before saveAll writes them again.
	 */
	public void saveReplacingAttachments(MessageDraft draft) {
		database2.beginTransaction();
		try {
			save(draft);

			attachmentsStorage.deleteByMessageId(draft.id);
			for (Attachment2 a : draft.attachments) {
				a.databaseId = -1;
			}
			attachmentsStorage.saveAll(draft.id, draft.attachments);
			database2.setTransactionSuccessful();
		} finally {
			database2.endTransaction();
		}
	}

	/**
	 * Copies the remote* fields into the remoteDraft* fields on the object and writes them to the
	 * row. DRAFT_READER copies them back the other way. The draft counts as synced when
	 * remoteDraftVersion equals localDraftVersion.
	 */
	public void updateRemoteDraftFields(MessageDraft draft) {
		database2.beginTransaction();
		try {
			QueryBuilder query = newQuery();
			query.update("messages");
			query.whereEquals("id", draft.id);
			draft.remoteDraftVersion = draft.remoteVersion;
			draft.remoteDraftEmail = draft.remoteEmail;
			draft.remoteDraftPath = draft.remotePath;
			draft.remoteDraftUid = draft.remoteUid;
			draft.remoteDraftMessageId = draft.remoteMessageId;

			query.setValue("remoteDraftVersion", draft.remoteDraftVersion);
			query.setValue("remoteDraftEmail", draft.remoteDraftEmail);
			query.setValue("remoteDraftPath", draft.remoteDraftPath);
			query.setValue("remoteDraftUid", draft.remoteDraftUid);
			query.setValue("remoteDraftMessageId", draft.remoteDraftMessageId);

			query.execute();
			database2.setTransactionSuccessful();
		} finally {
			database2.endTransaction();
		}
	}

	/**
	 * All updates share one outer transaction, so one failure rolls back the whole list.
	 */
	public void updateRemoteDraftFieldsBatch(List<MessageDraft> messages) {
		database2.beginTransaction();
		try {
			for (MessageDraft message : messages) {
				updateRemoteDraftFields(message);
			}
			database2.setTransactionSuccessful();
		} finally {
			database2.endTransaction();
		}
	}

	/**
	 * Returns row ids, not uids: the rows whose remote uid is in the list and whose local and
	 * remote versions are equal.
	 */
	public String[] getRemoteDraftUidsMatching(String[] uids) {
		return new QueryBuilder(database2, "messages").select("id")
				.whereInArray("remoteDraftUid", uids)
				.where("localDraftVersion = remoteDraftVersion")
				.readArray(String.class, Readers.STRING);
	}

	/**
	 * processArrayInBatches passes the ids in groups, and each group is updated through
	 * updateFlag.
	 */
	public void setFlag(String[] uids, final Flags.Flag flag, final boolean value) {
		processArrayInBatches(uids, new ActionListener<List<String>>() {
			@Override
			public void onAction(List<String> bulk) {
				setFlagFor(DraftMessageRepository.this, bulk, flag, value);
			}
		});
	}

	public void setMessageId(int messageId, String messageGuid) {
		QueryBuilder query = newQuery();
		query.update("messages");
		query.setValue("messageId", messageGuid);
		query.whereEquals("id", messageId);
		query.execute();
	}

	/**
	 * Wraps the single id in a list and returns the first match, or null when there is none.
	 */
	public MessageDraft getDraftByMessageId(String messageId) {
		return AndroidUtils.firstOrNull(getDraftsByMessageIds(AndroidUtils.listOfArray(new String[]{messageId})));
	}

	/**
	 * Matches on the messageId column, not the row id.
	 */
	public List<MessageDraft> getDraftsByMessageIds(Collection<String> messageIds) {
		QueryBuilder query = newQuery();
		query.join("messages", "m");
		query.whereIn("messageId", messageIds);
		query.select(qualifyColumns("m"));
		return query.listMessages();
	}

	/**
	 * Returns the subset of the given values that exist in the messageId column.
	 */
	public Set<String> getExistingMessageIds(Collection<String> messageIds) {
		QueryBuilder query = newQuery();
		query.from("messages");
		query.whereIn("messageId", messageIds);
		query.select("messageId");
		return query.set(Readers.STRING);
	}

	/**
	 * Members of folders 268435457 or 268435458 for the account whose local and remote versions
	 * differ.
	 */
	public List<Integer> getDraftsPendingSync(String accountId) {
		QueryBuilder query = newQuery();
		joinFolderMessages(query);
		filterByFolderIds(query, 268435457, 268435458);
		query.select("m.id");
		query.whereEquals("draftBelongsToAccount", accountId);
		query.where("localDraftVersion <> remoteDraftVersion");
		return query.list(Readers.INTEGER);
	}

	/**
	 * Not limited by folder; returns every row of the account that has a remote uid.
	 */
	public List<MessageDraft> getDraftsForAccount(String accountId) {
		QueryBuilder query = newQuery();
		query.from("messages");
		query.select(DRAFT_COLUMNS);
		query.whereNotNull("remoteDraftUid");
		query.whereEquals("draftBelongsToAccount", accountId);
		return query.list(DRAFT_READER);
	}

	/**
	 * A row matches if it has either a remote uid or a remote message id.
	 */
	public List<MessageDraft> getRemoteDrafts(List<String> ids) {
		QueryBuilder query = newQuery().from("messages")
				.select(DRAFT_COLUMNS)
				.whereIn("id", ids)
				.where("(remoteDraftUid IS NOT NULL) OR (remoteDraftMessageId IS NOT NULL)");
		return query.list(DRAFT_READER);
	}

	public MessageDraft findDraftById(String draftId) {
		QueryBuilder query = newQuery().from("messages")
				.select(DRAFT_COLUMNS)
				.whereEquals("id", draftId);
		return query.single(DRAFT_READER);
	}

	/**
	 * Members of folder 268435457 whose originalUid is in the list, with the body text passed
	 * through SignatureText.stripSignature.
	 */
	public List<SignatureText> getDraftSummaries(List<String> uids) {
		RowReader<SignatureText> reader = new RowReader<SignatureText>() {
			@Override
			public SignatureText read(Cursor cursor) {
				CursorReader r = new CursorReader(cursor);
				SignatureText item = new SignatureText();
				item.id = r.readInt();
				item.body = SignatureText.stripSignature(r.readString());
				item.originalUid = r.readString();
				return item;
			}
		};

		QueryBuilder query = newQuery();
		joinFolderMessages(query);
		filterByFolder(query, 268435457);
		query.select("m.id, [text], originalUid");
		query.whereIn("originalUid", uids);
		return query.list(reader);
	}

	/**
	 * Same as getDraftSummaries, but matched on draftInReplyTo, which is also read into the
	 * result.
	 */
	public List<SignatureText> getDraftSummariesByReply(List<String> inReplyTo) {
		RowReader<SignatureText> reader = new RowReader<SignatureText>() {
			@Override
			public SignatureText read(Cursor cursor) {
				CursorReader r = new CursorReader(cursor);
				SignatureText item = new SignatureText();
				item.id = r.readInt();
				item.body = SignatureText.stripSignature(r.readString());
				item.originalUid = r.readString();
				item.draftInReplyTo = r.readString();
				return item;
			}
		};

		QueryBuilder query = newQuery();
		joinFolderMessages(query);
		filterByFolder(query, 268435457);
		query.select("m.id, [text], originalUid, draftInReplyTo");
		query.whereIn("draftInReplyTo", inReplyTo);
		return query.list(reader);
	}

	/**
	 * Remote uids of the account's drafts in folders 268435457 or 268435458; rows without a remote
	 * uid are skipped.
	 */
	public List<String> getRemoteDraftUidsForAccount(String accountId) {
		QueryBuilder query = newQuery();
		joinFolderMessages(query);
		filterByFolderIds(query, 268435457, 268435458);
		query.select("remoteDraftUid");
		query.whereEquals("draftBelongsToAccount", accountId);
		query.whereNotNull("remoteDraftUid");

		return query.list(Readers.STRING);
	}

	/**
	 * Adds the messages/folderMessages join, the folder filter and the id select to the given
	 * builder, or to a new one when it is null. The database is set because
	 * findMessageIdsByUploadState creates its builder without one. Extra conditions must use the m
	 * and fm aliases.
	 */
	private QueryBuilder buildFolderQuery(int folderId, QueryBuilder query) {
		if (query == null) {
			query = new QueryBuilder();
		}
		query.setDatabase(database2);
		query.join("messages", "m");
		query.join("folderMessages", "fm");
		query.where("m.id = fm.messageId");
		query.select("m.id");
		query.whereEquals("fm.folderId", folderId);
		return query;
	}

	public List<Integer> queryMessageIds(int folderId, QueryBuilder extra) {
		QueryBuilder query = buildFolderQuery(folderId, extra);
		return query.list(Readers.INTEGER);
	}

	/**
	 * The sender and upload-state conditions go on a bare builder first, and buildFolderQuery then
	 * adds the join and the folder filter.
	 */
	public List<Integer> findMessageIdsByUploadState(String email, int folderId, int status) {
		QueryBuilder query = new QueryBuilder();
		query.whereEquals("m.[from]", DbUtils.encodeBase64Array(AndroidUtils.arrayOf(new String[]{email})));
		query.whereEquals("m.uploadState", status);
		return queryMessageIds(folderId, query);
	}

	@Override
	protected String tableName() {
		return "messages";
	}

	@Override
	protected String[] columnNames() {
		return MessageFields.ALL_KEYS;
	}

	private interface MessageTable extends MessageFields {
	}

	/**
	 * updateRemoteDraftIfChanged treats a null result as the row being gone.
	 */
	public Integer getLocalDraftVersion(int draftId) {
		QueryBuilder query = newQuery();
		query.from("messages");
		query.whereEquals("id", draftId);
		query.select("localDraftVersion");
		return query.single(Readers.INTEGER);
	}

	public MessageDraft findDraftInBase(String messageId) {
		QueryBuilder query = newSelect().whereEquals("id", messageId);
		return (MessageDraft) query.first();
	}

	/**
	 * Applies the folder, search, sort and account conditions, then picks the single row at
	 * position, so a list UI can fetch one item at a time.
	 */
	public MessageDraft findFirstDraft(int folderId, int position, MailFilter mailFilter, SortMode sortMode,
			final String accountId) {
		QueryBuilder query = newQuery();
		joinFolderFilter(query, folderId);
		applySearchFilter(query, mailFilter);
		SortUtils.applySortOnMessage(query, sortMode, "m", AndroidUtils.arrayOf(new String[]{"date"}));
		filterByAccount(query, accountId);
		limitTo(query, position);
		query.select(qualifyColumns("m"));
		query.orderBy("m.id");
		return (MessageDraft) query.first();
	}

	/**
	 * Counts rows for the exact folder/message pair; any nonzero count means the message is a
	 * member.
	 */
	private boolean isMessageInFolder(int folderId, int messageId) {
		String query = "SELECT COUNT(*) FROM folderMessages WHERE folderId = ? AND messageId = ?";
		int count = DbUtils.queryIntArgs(database2, query, new String[]{folderId + "", messageId + ""});
		return count != 0;
	}

	/**
	 * Returns the subset of the given ids that are already members of the folder.
	 */
	private List<Integer> findMessageIdsInFolder(int folderId, List<Integer> messageIds) {
		QueryBuilder query = new QueryBuilder(database2);
		query.from("folderMessages");
		query.whereEquals("folderId", folderId);
		query.whereIn("messageId", AndroidUtils.toStringList(messageIds));
		query.select("messageId");
		return query.list(Readers.INTEGER);
	}

	/**
	 * Reads only id, threadId, seen and flagged for members of the folder whose thread is in the
	 * list.
	 */
	private List<MessageFlagsRow> loadFolderMessages(int folderId, List<String> threadIds) {
		QueryBuilder query = this.newQuery();
		this.joinFolderMessages(query);
		query.select("m.id, m.threadId, m.seen, m.flagged");
		query.whereEquals("c.folderId", folderId);
		query.whereIn("threadId", threadIds);
		return query.list(MessageFlagsRow.READER_SHORT);
	}

	/**
	 * These static bridges let the anonymous listeners call private methods through an explicit
	 * repository reference; the lists are untyped.
	 */
	static List loadFolderMessagesFor(DraftMessageRepository dao, int folderId, List bulk) {
		return dao.loadFolderMessages(folderId, bulk);
	}

	static void deleteFolderMessagesFor(DraftMessageRepository dao, int folderId, List bulk) {
		dao.deleteMessagesFromFolder(folderId, bulk);
	}

	static void setFlagFor(DraftMessageRepository dao, List bulk, Flags.Flag flag, boolean value) {
		dao.updateFlag(bulk, flag, value);
	}


	/**
	 * Removes only the membership row; the message row stays even when no folder holds it any
	 * more, unlike deleteMessagesFromFolder.
	 */
	private void removeMessageFromFolder(int folderId, int messageId) {
		QueryBuilder query = newQuery();
		query.deleteFrom("folderMessages");
		query.whereEquals("folderId", folderId);
		query.whereEquals("messageId", messageId);
		query.execute();
	}

	/**
	 * SEEN and FLAGGED are written as the strings "true" or "false". ANSWERED sets no column, and
	 * any other flag throws.
	 */
	private void updateFlag(List<String> bulk, Flags.Flag flag, boolean value) {
		QueryBuilder query = newQuery();
		if (flag == Flags.Flag.SEEN) {
			query.setValue("seen", "" + value);
		} else if (flag == Flags.Flag.FLAGGED) {
			query.setValue("flagged", "" + value);
		} else if (flag != Flags.Flag.ANSWERED) {
			throw new RuntimeException("Unknown flag: " + flag);
		}
		query.update("messages");
		query.whereIn("id", bulk);
		query.execute();
	}


	public void deleteMessages(int folderId, String[] uids, StringListListener listener) {
		deleteFromFolder(folderId, uids, listener);
	}

	/**
	 * The ids are copied into a new array, which is never the sentinel, so only the given ids are
	 * deleted and an empty list deletes nothing.
	 */
	public void removeMessagesFromFolder(List<Integer> ids, int folderId) {
		String[] uids = new String[ids.size()];
		for (int i = 0; i < uids.length; i++) {
			uids[i] = String.valueOf(ids.get(i));
		}
		deleteFromFolder(folderId, uids, null);
	}

	public int countSharedMessages() {
		return countOutboxMessages();
	}
	/**
	 * The drafts that have a send time, with sendTime set from it.
	 */
	public List<MessageDraft> getDrafts() {
		List<MessageDraft> drafts = getScheduledMessages();
		for (MessageDraft m : drafts) {
			m.sendTime = m.whenToSendValue;
		}
		return drafts;
	}

	/**
	 * Saves the draft and marks each of its stored attachments deleted.
	 */
	public void markAttachmentsDeleted(MessageDraft draft) {
		// The draft row is saved before the null check, so it is written even when there are no
		// attachments.
		save(draft);
		if (draft.attachments == null) {
			return;
		}
		for (Attachment2 a : draft.attachments) {
			// Each attachment is saved separately with deleted set; these saves are not wrapped in
			// a transaction.
			a.deleted = true;
			attachmentsStorage.save(draft.id, a);
		}
	}
}
