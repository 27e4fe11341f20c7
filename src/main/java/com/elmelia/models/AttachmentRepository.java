/*
 * Persists attachments in the attachments table of the default SqlDatabase. Rows are mapped by
 * position: toValues lists six values in table column order, readAttachment expects the row id
 * followed by those six, and toArgs appends the id for updates. save picks insert or update by
 * databaseId, and the message or draft id travels in Attachment2.bodyLength. Deleting through
 * remove or deleteAll also releases each attachment's contentUri, while deleteByMessageId only
 * deletes rows.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.SqlTable;
import com.elmelia.database.readers.CursorReader;

import java.util.List;

public class AttachmentRepository {
	public static final String ID = "id";
	public static final String FILE_NAME = "fileName";
	public static final String CONTENT_TYPE = "contentType";
	public static final String CONTENT_URI = "contentUri";
	public static final String MESSAGE_ID = "messageId";
	public static final String CID = "cid";
	public static final String CONTENT_TRANSFER_ENCODING = "contentTransferEncoding";

	/**
	 * This column order fixes the order of toValues and of the values readAttachment reads after
	 * the id.
	 */
	private static final SqlTable table = new SqlTable("attachments",
			AndroidUtils.arrayOf("fileName", "contentType", "contentUri", "messageId", "cid",
					"contentTransferEncoding"));

	private SqlDatabase database = DatabaseProvider.getDefaultDatabase();

	private CursorReader<Attachment2> reader = new CursorReader<Attachment2>() {

		@Override
		public Attachment2 read(Cursor cursor) {
			return readAttachment(cursor);
		}
	};

	/**
	 * Runs the insert and the last_insert_rowid() query in one transaction so the id read back
	 * belongs to this row; storing it in databaseId makes the next save an update.
	 */
	private void insert(Attachment2 a) {
		database.beginTransaction();
		try {
			database.execSQL(table.getInsertSql(), toValues(a));
			a.databaseId = DbUtils.queryInt(database, "SELECT last_insert_rowid() AS id");
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Expects the row id at index 0 followed by the six table columns in table order, so index 4
	 * holds messageId, which lands in bodyLength.
	 */
	private Attachment2 readAttachment(Cursor cursor) {
		Attachment2 attachment = new Attachment2();
		attachment.databaseId = cursor.getInt(0);
		attachment.fileName = cursor.getString(1);
		attachment.contentType = cursor.getString(2);
		attachment.contentUri = cursor.getString(3);
		attachment.bodyLength = cursor.getInt(4);
		attachment.contentId = cursor.getString(5);
		attachment.encoding = cursor.getString(6);

		return attachment;
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(database);
	}

	/**
	 * The row is deleted before the content is released, so when the SQL statement throws, the
	 * file stays in place.
	 */
	private void deleteOne(Attachment2 a) {
		String sql = "DELETE FROM attachments WHERE id = ?";
		database.execSQL(sql, new String[] { "" + a.databaseId });
		a.releaseContentUri();
	}

	private String[] toValues(Attachment2 a) {
		// bodyLength fills the messageId slot as decimal text.
		return new String[] { a.fileName, a.contentType, a.contentUri, "" + a.bodyLength, a.contentId, a.encoding };
	}

	/**
	 * Update arguments are the six values followed by the id, e.g. [name, type, uri, "12", cid,
	 * encoding, "5"] for draft 12 and row 5.
	 */
	private Object[] toArgs(Attachment2 a) {
		List<Object> r = AndroidUtils.newArrayList();

		String[] values = toValues(a);
		for (String v : values) {
			r.add(v);
		}

		r.add("" + a.databaseId);
		return r.toArray();
	}

	private void update(Attachment2 a) {
		database.execSQL(table.getUpdateSql(), toArgs(a));
	}

	public List<Attachment2> findAll() {
		Cursor cursor = database.query(table.getSelectSql(), new String[] {});
		try {
			List<Attachment2> result = AndroidUtils.newArrayList();
			while (cursor.moveToNext()) {
				Attachment2 a = readAttachment(cursor);
				result.add(a);
			}
			return result;
		} finally {
			cursor.close();
		}
	}

	public Attachment2 findByContentUri(String contentUri) {
		return newQuery().from("attachments").select(table.getColumns())
				.whereEquals(CONTENT_URI, contentUri).readOne(reader);
	}

	public List<Attachment2> findByMessageId(int id) {
		Cursor cursor = database.query(table.getSelectWhereSql("WHERE messageId = ?"),
				new String[] { "" + id });
		try {
			List<Attachment2> result = AndroidUtils.newArrayList();
			while (cursor.moveToNext()) {
				Attachment2 a = readAttachment(cursor);
				result.add(a);
			}
			return result;
		} finally {
			cursor.close();
		}
	}

	public void deleteAll(List<Attachment2> attachments) {
		for (Attachment2 a : attachments) {
			deleteOne(a);
		}
	}

	/**
	 * Removes rows only; the attachments' content is not released here.
	 */
	public void deleteByMessageId(int messageId) {
		newQuery().deleteFrom("attachments")
				.whereEquals("messageId", "" + messageId).execute();
	}

	/**
	 * Overwrites bodyLength with draftId on every save, then inserts when databaseId is -1 and
	 * updates the existing row otherwise.
	 */
	public void save(int draftId, Attachment2 a) {
		a.bodyLength = draftId;
		if (a.databaseId == -1) {
			insert(a);
		} else {
			update(a);
		}
	}

	/**
	 * Wraps all saves in one transaction: if any save throws, setTransactionSuccessful is skipped
	 * and the batch ends without being marked successful.
	 */
	public void saveAll(int draftId, List<Attachment2> attachments) {
		database.beginTransaction();
		try {
			for (Attachment2 a : attachments) {
				save(draftId, a);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	public List<Attachment2> getByMessageId(int id) {
		return findByMessageId(id);
	}

	public void save(int draftId, List<Attachment2> attachments) {
		saveAll(draftId, attachments);
	}

	public void remove(List<Attachment2> attachments) {
		deleteAll(attachments);
	}
}
