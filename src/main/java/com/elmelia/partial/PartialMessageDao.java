/*
 * Stores partial message records in the partialMessages table of the content database and their
 * attachment rows in partialMessageAttachments, using a fresh QueryBuilder for each statement.
 * Lookups go through queryValid plus a filter on invalid = false, and the shared reader turns each
 * row into a PartialMessage; the loaded variants then fetch attachments for each message. Writes
 * that touch several rows run in a transaction, and insert and markInvalid announce the affected
 * pair to a StringPairListener from the event bus once their transaction has ended. Deletes by key
 * list go through BatchRunner, and attachment rows and files are removed before the message rows
 * they point at.
 */
package com.elmelia.partial;

import android.database.Cursor;

import app.events.IntPairEvent;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostics.MemoryTracker;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.RowReader;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.readers.Readers;
import com.elmelia.models.Attachment2;
import com.elmelia.utils.AppUtils;
import batch.ActionListener;
import batch.BatchRunner;
import mail.keys.BodyPartFields;

import java.io.File;
import java.util.Date;
import java.util.List;

public class PartialMessageDao {
	private DatabaseManager database;
	private PartialAttachmentDao attachments;
	private IntPairEvent eventBus;
	/**
	 * Shared row mapper: fields are read one after another, so their order has to match the column
	 * order that queryValid selects through BodyPartFields.ALL_KEYS.
	 */
	private CursorReader<PartialMessage> reader = new CursorReader<PartialMessage>() {
		@Override
		public PartialMessage read(Cursor cursor) {
			RowReader r = new RowReader(cursor);
			PartialMessage m = new PartialMessage();
			m.id = r.readInt();
			m.date = r.readDate();
			m.folder = r.readString();
			m.uid = r.readString();
			m.htmlBody.contentId = r.readString();
			m.htmlBody.charset = r.readString();
			m.plainBody.contentId = r.readString();
			m.plainBody.charset = r.readString();
			m.isSigned = r.readBoolean(m.isSigned);
			m.isLocal = r.readBoolean(m.isLocal);
			m.size = r.readInt();
			return m;
		}
	};

	@Inject
	public PartialMessageDao(DatabaseManager database, PartialAttachmentDao attachments) {
		this.database = database;
		this.attachments = attachments;
		// Fetched through the locator rather than injected; insert and markInvalid get their
		// listener from it on every call.
		eventBus = DependencyLocator.getInstance3(IntPairEvent.class);
	}

	/**
	 * Hands the list and the content database to BatchRunner, which calls the listener with List
	 * chunks; the array variant below does the same for arrays.
	 */
	private <T> void runInBatches(List<T> uids, ActionListener<List<T>> listener) {
		BatchRunner.runForList(getDatabase(), uids, listener);
	}

	private <T> void runInBatchesArray(T[] uids, ActionListener<List<T>> listener) {
		BatchRunner.runForArray(getDatabase(), uids, listener);
	}

	/**
	 * Resolves the message ids for the uids first, because attachment records are keyed by message
	 * id; files with no local path are skipped, and the rest are deleted without failing on
	 * errors.
	 */
	private void deleteAttachments(List<String> uids) {
		QueryBuilder ids1 = newQuery().select("id").from("partialMessages").whereIn("uid", uids);
		List<String> ids = ids1.read(Readers.STRING);
		List<Attachment2> files = attachments.findByMessageIds(ids);
		for (Attachment2 f : files) {
			if (AndroidUtils.isEmptyString(f.localPath)) {
				continue;
			}
			AppUtils.deleteQuietly(new File(f.localPath));
		}

		// Reuses the id query as a subquery, so this has to run while the matching partialMessages
		// rows still exist.
		newQuery().delete("partialMessageAttachments").whereInQuery("messageId", ids1).execute();
	}

	private void deleteMessages(List<String> uids) {
		// Attachments go first, because once deleteRecords removes the message rows their ids can
		// no longer be found.
		deleteAttachments(uids);
		deleteRecords(uids);
	}

	private void deleteRecords(List<String> uids) {
		newQuery().delete("partialMessages").whereIn("uid", uids).execute();
	}

	private SqlDatabase getDatabase() {
		return database.getContentDatabase();
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(getDatabase());
	}

	/**
	 * Base for the reads that use the shared reader; callers add the uid and invalid filters.
	 */
	private QueryBuilder queryValid() {
		return newQuery() //
				.from("partialMessages") //
				.selectAll(BodyPartFields.ALL_KEYS);
	}

	private void loadAttachments(PartialMessage m) {
		m.attachments = attachments.findByMessageId(m.id);
	}

	/**
	 * Flags rows by primary id, not uid; findPendingPreviews skips rows whose flag is true.
	 */
	public void setFailedOnAttachmentsPreload(List<String> ids, boolean flag) {
		newQuery() //
				.update("partialMessages") //
				.whereIn("id", ids) //
				.set("failedOnAttachmentsPreload", flag) //
				.execute();
	}

	/**
	 * Reads one batch and hands it to the listener in a single call, so forEachUid delivers
	 * results batch by batch.
	 */
	protected void readUids(List<String> s, final PartialMessageListener listener) {
		List<PartialMessage> messages = queryValid() //
				.whereIn("uid", s) //
				.where("invalid", "false") //
				.read(reader);
		listener.onMessages(messages);
	}

	public void insert(PartialMessage m) {
		SqlDatabase db = getDatabase();
		// The row insert, the last-insert-id lookup and the attachment save share one transaction,
		// so the id read is the one just inserted, and a failure in any step rolls back all three.
		db.beginTransaction();
		try {
			Date ts = DateUtils.now();
			newQuery() //
					.insert("partialMessages") //
					.set("timestamp", DbUtils.dateToString(ts)) //
					.set("email", m.uid) //
					.set("uid", m.folder) //
					.set("plainContentId", m.htmlBody.contentId) //
					.set("plainCharset", m.htmlBody.charset) //
					.set("htmlContentId", m.plainBody.contentId) //
					.set("htmlCharset", m.plainBody.charset) //
					.set("isPreview", "" + m.isSigned) //
					.set("size", m.size) //
					.execute();
			m.id = DbUtils.getLastInsertId(db);
			attachments.setMessageIdAndSave(m.id, m.attachments);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		// Reached only after endTransaction and only when no exception escaped the block above.
		StringPairListener l = eventBus.getListener(StringPairListener.class);
		l.onEntry(m.uid, m.folder);
	}

	public void markInvalid(String uid, String folder) {
		SqlDatabase db = getDatabase();
		db.beginTransaction();
		try {
			// Clears any existing rows for this key, including their attachments and files, then
			// writes a row holding only timestamp, key and invalid = true, so later lookups that
			// filter on invalid = false find nothing for it.
			deleteUids(new String[] { folder });
			Date ts = DateUtils.now();
			newQuery() //
					.insert("partialMessages") //
					.set("timestamp", DbUtils.dateToString(ts)) //
					.set("email", uid) //
					.set("uid", folder) //
					.set("invalid", "true") //
					.execute();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		StringPairListener l = eventBus.getListener(StringPairListener.class);
		l.onEntry(uid, folder);
	}

	public void markInvalidForEmail(String uid, List<String> folders) {
		SqlDatabase db = getDatabase();
		db.beginTransaction();
		try {
			// Each markInvalid call opens its own transaction inside this one.
			for (String folder : folders) {
				markInvalid(uid, folder);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteUidsBatched(List<String> uids) {
		runInBatches(uids, new ActionListener<List<String>>() {
			@Override
			public void run(List<String> batch) {
				deleteMessages(batch);
			}
		});
	}

	/**
	 * Takes the keys as an array; each batch goes through deleteMessages, as in deleteUidsBatched.
	 */
	public void deleteUids(String[] folders) {
		runInBatchesArray(folders, new ActionListener<List<String>>() {
			@Override
			public void run(List<String> batch) {
				deleteMessages(batch);
			}
		});
	}

	/**
	 * Returns up to count rows for one email that are newer than date, smaller than maxSize,
	 * valid, marked as preview and not flagged as failed. The inline reader fills only the four
	 * selected columns, and every other field of each PartialMessage keeps its default.
	 */
	public List<PartialMessage> findPendingPreviews(final String email, Date date, int count, int maxSize) {
		List<PartialMessage> messages = newQuery() //
				.from("partialMessages") //
				.whereRaw("timestamp > ?", DbUtils.dateToString(date)) //
				.whereRaw("size < ?", maxSize)
				.where("email", email) //
				.where("invalid", false) //
				.where("isPreview", true) //
				.where("failedOnAttachmentsPreload", false) //
				.select("id, uid, plainContentId, htmlContentId") //
				.limit(count) //
				.read(new CursorReader<PartialMessage>() {
					@Override
					public PartialMessage read(Cursor cursor) {
						RowReader r = new RowReader(cursor);
						PartialMessage m = new PartialMessage();
						m.id = r.readInt();
						m.folder = r.readString();
						m.htmlBody.contentId = r.readString();
						m.plainBody.contentId = r.readString();
						return m;
					}
				});
		return messages;
	}

	public List<PartialMessage> findByUids(List<String> uids) {
		return queryValid() //
				.whereIn("uid", uids) //
				.where("invalid", "false") //
				.read(reader);
	}

	public int count() {
		return newQuery() //
				.from("partialMessages") //
				.count();
	}

	public List<String> getAllUids() {
		return newQuery() //
				.from("partialMessages") //
				.select("uid") //
				.read(Readers.STRING);
	}

	/**
	 * Returns null when no valid row matches; otherwise the attachments are loaded before the
	 * message is returned.
	 */
	public PartialMessage findByUid(String folder) {
		PartialMessage mm = queryValid() //
				.where("uid", folder) //
				.where("invalid", "false") //
				.readOne(reader);
		if (mm == null) {
			return null;
		}
		loadAttachments(mm);
		return mm;
	}

	/**
	 * Runs one attachment query per message found, after the main read.
	 */
	public List<PartialMessage> findByUidsLoaded(List<String> uids) {
		List<PartialMessage> mm = queryValid() //
				.whereIn("uid", uids) //
				.where("invalid", "false") //
				.read(reader);
		for (PartialMessage m : mm) {
			loadAttachments(m);
		}
		return mm;
	}

	/**
	 * Ids come back as strings, the same form that deleteAttachments passes to findByMessageIds.
	 */
	public List<String> getIdsByUids(List<String> uids) {
		return newQuery() //
				.from("partialMessages") //
				.select("id") //
				.whereIn("uid", uids) //
				.where("invalid", false) //
				.read(Readers.STRING);
	}

	public Boolean isPreview(int id) {
		Boolean isPreview = newQuery() //
				.from("partialMessages") //
				.where("id", id) //
				.select("isPreview") //
				.readOne(Readers.BOOLEAN);
		return isPreview;
	}

	/**
	 * Results arrive through the listener once per batch rather than as one list.
	 */
	public void forEachUid(List<String> loadingUids, final PartialMessageListener listener) {
		runInBatches(loadingUids, new ActionListener<List<String>>() {
			@Override
			public void run(List<String> batch) {
				readUids(batch, listener);
			}
		});
	}

	/**
	 * The attachment rows are found through a subquery on the message rows, so they must be
	 * deleted before the message rows.
	 */
	public void deleteByEmail(String email) {
		QueryBuilder ids = newQuery().select("id").from("partialMessages").where("email", email);
		newQuery().delete("partialMessageAttachments").whereInQuery("messageId", ids).execute();
		newQuery().delete("partialMessages").where("email", email).execute();
	}

	/**
	 * The html pair h fills the html columns and p fills the plain ones; isSigned is stored as its
	 * string form, "true" or "false", as in insert.
	 */
	public void updateContent(int id, boolean isSigned, PartialAddressPair h, PartialAddressPair p) {
		newQuery() //
				.update("partialMessages") //
				.where("id", id) //
				.set("plainContentId", p.contentId) //
				.set("plainCharset", p.charset) //
				.set("htmlContentId", h.contentId) //
				.set("htmlCharset", h.charset) //
				.set("isPreview", "" + isSigned) //
				.execute();
	}

	/**
	 * Each instance registers itself with MemoryTracker in its constructor.
	 */
	public static class PartContent {
		public String contentId;
		public String charset;

		public PartContent() {
			MemoryTracker.track(this);
		}

	}
}
