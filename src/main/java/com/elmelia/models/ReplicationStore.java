/*
 * Persists replication state in two tables. replicationFolders rows, keyed by email and path,
 * carry a collblob and a watermark. replicationMessages rows hold a folderId, a creationdate and a
 * replUid. A folder row is created lazily whenever a message, collblob or watermark is written for
 * it. Reads by folder join the two tables and filter on email and path. The async marking methods
 * pass the uids to BatchRunner with a listener that updates each list it receives.
 */
package com.elmelia.models;

import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.Readers;
import batch.ActionListener;
import batch.BatchRunner;

import java.util.Date;
import java.util.List;

public class ReplicationStore {
	private static final String REPLICATION_MESSAGES_TABLE = "replicationMessages";
	private SqlDatabase database;

	public ReplicationStore() {
		database = DatabaseProvider.getDatabase();
	}

	/**
	 * Changes the given builder in place by adding the join and the email and path filters;
	 * callers then add select, order and limit to the same builder.
	 */
	private void restrictToFolder(QueryBuilder query, String email, String path) {
		joinFolders(query);
		query.whereEquals("email", email).whereEquals("path", path);
	}

	/**
	 * Returns null when no folder row matches; getOrCreateFolderId and getFolderId both rely on
	 * that.
	 */
	private Integer findFolderId(String email, String path) {
		return newMessagesQuery().from("replicationFolders")
				.select("id")
				.whereEquals("email", email)
				.whereEquals("path", path)
				.queryInteger();
	}

	/**
	 * Looks the folder up and inserts it if absent. The new id is read back with getLastInsertId,
	 * so nothing else may insert on this database between the insert and that read.
	 */
	private int getOrCreateFolderId(String email, String path) {
		Integer folderId = findFolderId(email, path);
		if (folderId == null) {
			newMessagesQuery().insertInto("replicationFolders")
					.put("email", email)
					.put("path", path)
					.execute();
			folderId = DbUtils.getLastInsertId(database);
		}
		return folderId;
	}

	private QueryBuilder newMessagesQuery() {
		return new QueryBuilder(database, REPLICATION_MESSAGES_TABLE, null);
	}

	/**
	 * Aliases folders as f and messages as m and links them by f.id = m.folderId, so the email and
	 * path filters select the messages of one folder.
	 */
	private void joinFolders(QueryBuilder query) {
		query.join("replicationFolders", "f")
				.join(REPLICATION_MESSAGES_TABLE, "m")
				.where("f.id = m.folderId");
	}

	/**
	 * The boolean is passed to set as the string "true" or "false". It applies to every row whose
	 * replUid is in the list, whatever its folder.
	 */
	private void markChanged(List<String> uids, boolean value) {
		newMessagesQuery().update(REPLICATION_MESSAGES_TABLE)
				.set("changed", "" + value)
				.whereIn("replUid", uids)
				.execute();
	}

	/**
	 * Same pattern as markChanged, but for the deleted column.
	 */
	private void markDeleted(List<String> uids, boolean value) {
		newMessagesQuery().update(REPLICATION_MESSAGES_TABLE)
				.set("deleted", "" + value)
				.whereIn("replUid", uids)
				.execute();
	}

	public void addMessage(String email, String path, MessageInfo messageInfo) {
		database.beginTransaction();
		try {
			// The folder id is written into messageInfo.uid, and the value in messageInfo.subject
			// becomes the row's replUid.
			messageInfo.uid = getOrCreateFolderId(email, path);
			newMessagesQuery().insertInto(REPLICATION_MESSAGES_TABLE)
					.put("folderId", "" + messageInfo.uid)
					.put("creationdate", "" + DbUtils.dateToLong(messageInfo.date))
					.put("replUid", messageInfo.subject)
					.execute();
			// The new row id goes into messageInfo.id, so this method changes two fields of the
			// caller's object.
			messageInfo.id = DbUtils.getLastInsertId(database);
			database.setTransactionSuccessful();
		} finally {
			// endTransaction runs on every path, including when a query throws before
			// setTransactionSuccessful is reached.
			database.endTransaction();
		}
	}

	/**
	 * Hands the elements and the listener to BatchRunner with this store's database;
	 * markChangedAsync and markDeletedAsync go through it.
	 */
	public <T> void executeWithCallback(T[] elements, ActionListener<List<T>> onDone) {
		BatchRunner.execute(database, elements, onDone);
	}

	/**
	 * Deletes by replUid across all folders; no email or path filter applies.
	 */
	public void deleteMessages(List<String> list) {
		newMessagesQuery().delete(REPLICATION_MESSAGES_TABLE)
				.whereIn("replUid", list)
				.execute();
	}

	/**
	 * Reads the collblob from the folder row; the messages table is not involved.
	 */
	public String getCollblob(String email, String path) {
		return newMessagesQuery().from("replicationFolders")
				.select("collblob")
				.whereEquals("email", email)
				.whereEquals("path", path)
				.readValue(Readers.STRING);
	}

	/**
	 * A missing folder gives 0 instead of null, so 0 means there is no folder row.
	 */
	public int getFolderId(String email, String path) {
		Integer folderId = findFolderId(email, path);
		return folderId == null ? 0 : folderId;
	}

	/**
	 * Reads the ids of the matching messages, then deletes those rows, in one transaction. Once it
	 * commits, the returned ids name rows that no longer exist.
	 */
	public List<String> takeMessageIds(String[] strings) {
		database.beginTransaction();
		try {
			List<String> ids = newMessagesQuery().from(REPLICATION_MESSAGES_TABLE)
					.select("id")
					.whereInArray("replUid", strings)
					.readList(Readers.STRING);
			newMessagesQuery().delete(REPLICATION_MESSAGES_TABLE)
					.whereInArray("replUid", strings)
					.execute();
			database.setTransactionSuccessful();
			return ids;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Newest first: ordered by creationdate descending and capped at size rows.
	 */
	public List<String> getRecentUids(String email, String path, int size) {
		QueryBuilder b = newMessagesQuery();
		restrictToFolder(b, email, path);
		return b.select("replUid")
				.orderBy("creationdate DESC")
				.limit(size)
				.readList(Readers.STRING);
	}

	/**
	 * Only rows strictly after date, oldest first, with no limit.
	 */
	public List<String> getUidsSince(String email, String path, Date date) {
		QueryBuilder b = newMessagesQuery();
		restrictToFolder(b, email, path);
		return b.select("replUid")
				.orderBy("creationdate")
				.where("creationdate > ?", "" + DbUtils.dateToLong(date))
				.readList(Readers.STRING);
	}

	/**
	 * Only rows strictly before date, oldest first, with at most amountToLoad rows. So it returns
	 * the oldest rows, not those nearest the date: with creationdates 1, 2, 3 and 4 before the
	 * date and amountToLoad 2, it returns the uids for 1 and 2.
	 */
	public List<String> getOldUids(String email, String path, Date date, int amountToLoad) {
		QueryBuilder b = newMessagesQuery();
		restrictToFolder(b, email, path);
		return b.select("replUid")
				.orderBy("creationdate")
				.limit(amountToLoad)
				.where("creationdate < ?", "" + DbUtils.dateToLong(date))
				.readList(Readers.STRING);
	}

	public String getWatermark(String email, String path) {
		return newMessagesQuery().from("replicationFolders")
				.select("watermark")
				.whereEquals("email", email)
				.whereEquals("path", path)
				.readValue(Readers.STRING);
	}

	/**
	 * The subquery selects m.id of the messages joined to the matching folder, and the outer
	 * delete removes those ids. The folder row, with its collblob and watermark, stays.
	 */
	public void deleteByFolder(String email, String path) {
		QueryBuilder subQuery = newMessagesQuery().select("m.id");
		restrictToFolder(subQuery, email, path);
		newMessagesQuery().delete(REPLICATION_MESSAGES_TABLE)
				.whereInSubquery("id", subQuery)
				.execute();
	}

	/**
	 * Ensures the folder row exists so the update has a row to change; the returned id is not
	 * used.
	 */
	public void setCollblob(String email, String path, String collblob) {
		getOrCreateFolderId(email, path);
		newMessagesQuery().update("replicationFolders")
				.set("collblob", collblob)
				.whereEquals("email", email)
				.whereEquals("path", path)
				.execute();
	}

	public void setWatermark(String email, String path, String watermark) {
		getOrCreateFolderId(email, path);
		newMessagesQuery().update("replicationFolders")
				.set("watermark", watermark)
				.whereEquals("email", email)
				.whereEquals("path", path)
				.execute();
	}

	/**
	 * Finds the row by replUid (the subject) and rewrites its folderId and creationdate, so a
	 * message can change folder. The id is then read back. Unlike addMessage, nothing is inserted
	 * when no row matches.
	 */
	public void updateMessage(String email, String path, MessageInfo messageInfo) {
		database.beginTransaction();
		try {
			messageInfo.uid = getOrCreateFolderId(email, path);
			newMessagesQuery().update(REPLICATION_MESSAGES_TABLE)
					.put("folderId", "" + messageInfo.uid)
					.put("creationdate", "" + DbUtils.dateToLong(messageInfo.date))
					.put("replUid", messageInfo.subject)
					.whereEquals("replUid", messageInfo.subject)
					.execute();
			messageInfo.id = newMessagesQuery().from(REPLICATION_MESSAGES_TABLE)
					.select("id")
					.whereEquals("replUid", messageInfo.subject)
					.queryInteger();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * value is captured for the listener and applied to each list the batch runner passes back.
	 */
	public void markChangedAsync(String[] replUids, final boolean value) {
		executeWithCallback(replUids, new ActionListener<List<String>>() {
			@Override
			public void onResult(List<String> replUids) {
				markChanged(replUids, value);
			}
		});
	}

	public void markDeletedAsync(String[] replUids, final boolean value) {
		executeWithCallback(replUids, new ActionListener<List<String>>() {
			@Override
			public void onResult(List<String> replUids) {
				markDeleted(replUids, value);
			}
		});
	}
}
