/*
 * Persists Attachment2 records in the partialMessageAttachments table and notifies the
 * AttachmentListener dependency after row saves and per-attachment updates. Rows map to objects
 * through one shared column order. toValues writes the 22 columns in TABLE's order, and readRow
 * reads the id first and then the same columns back. Every public method is synchronized on the
 * instance, so calls on one DAO never interleave, and inTransaction lets a caller group them.
 * Queries and writes go through the content database from writeDb. An Attachment2 with databaseId
 * -1 counts as not yet stored.
 */
package com.elmelia.partial;

import android.database.Cursor;
import android.webkit.ValueCallback;

import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.FieldGetters;
import com.elmelia.UnexpectedException;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.SqlTable;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.readers.RowReader;
import com.elmelia.models.Attachment2;
import com.elmelia.poc.CountedName;
import com.elmelia.utils.AppUtils;

import java.util.Date;
import java.util.List;

public class PartialAttachmentDao {
    private static final String TABLE_NAME = "partialMessageAttachments";
    private static final String ID_COLUMN = "id";
    private static final String MESSAGE_ID_COLUMN = "messageId";
    private static final String SECTION_COLUMN = "section";
    private static final String FILE_NAME_COLUMN = "fileName";
    public static final String DOWNLOAD_PATH_COLUMN = "downloadPath";
    private static final String DOWNLOAD_COMPLETED_COLUMN = "downloadCompleted";
    private static final String DOWNLOAD_TIMESTAMP_COLUMN = "downloadTimestamp";
    private static final String IS_INVALID_COLUMN = "isInvalid";
    private static final String PARENT_ID_COLUMN = "parentId";
    private static final String IS_HIDDEN_COLUMN = "isHidden";

    /**
     * Column order here defines both toValues and readRow; adding or reordering a column means
     * changing all three together.
     */
    private static final SqlTable TABLE = new SqlTable(TABLE_NAME,//
            "messageId, section, cid, contentType, " + //
                    FILE_NAME_COLUMN + ", contentUri, href, " + //
                    "attachmentId, size, " + //
                    DOWNLOAD_PATH_COLUMN + ", " + //
                    DOWNLOAD_COMPLETED_COLUMN + ", " +
                    IS_INVALID_COLUMN + ", " +//
                    DOWNLOAD_TIMESTAMP_COLUMN + ", " + //
                    "archived, isUnpackaged, " + //
                    PARENT_ID_COLUMN + ", " + //
                    "isBodyPart, " + //
                    IS_HIDDEN_COLUMN + ", " +//
                    "locator" + ", " +//
                    "type" + ", " + //
                    "parentType" + ", " + //
                    "smimeType"); //

    /**
     * The shared row reader used by the single-table queries, which select TABLE.allColumns().
     */
    private RowReader<Attachment2> reader =
        new RowReader<Attachment2>() {
            @Override
            public synchronized Attachment2 read(Cursor cursor) {
                return readCursor(cursor);
            }
        };

    private DatabaseManager database;

    /**
     * Built through constructor injection with the manager that supplies the databases.
     */
    @Inject
    public PartialAttachmentDao(DatabaseManager database) {

        this.database = database;
    }

    /**
     * Its 22 entries line up one to one with TABLE's columns. bodyLength goes into messageId and
     * name into section, contentUri is always written as null, numbers and booleans are written as
     * text, and the timestamp goes through DbUtils.dateToString.
     */
    private String[] toValues(Attachment2 x) {
        return new String[] { //
            "" + x.bodyLength, //
                x.name, //
                x.contentId, //
                x.contentType,//
                x.fileName,//
                null,//
                x.href,//
                x.attachmentId,//
                "" + x.size,//
                x.localPath,//
                "" + x.cached,//
                "" + x.isInvalid,//
                DbUtils.dateToString(x.downloadTimestamp),//
                "" + x.archived,//
                "" + x.unpacked,//
                "" + x.parentId,//
                "" + x.isBodyPart,//
                "" + x.hidden,//
                x.locator,//
                "" + x.type,//
                "" + x.parentType,//
                x.smimeType,//
        };//
    }

    /**
     * The row id goes after the 22 column values as the last argument of the update statement.
     */
    private Object[] toArgs(Attachment2 x) {
        return DbUtils.appendArg(x.databaseId, toValues(x));
    }

    private void updateRow(Attachment2 x) {
        String update = TABLE.updateStatement();
        Object[] args = toArgs(x);
        this.writeDb().execSQL(update, args);
    }

    /**
     * The insert and the last_insert_rowid query run in one transaction, so the id read back is
     * the row just inserted and is stored on the object.
     */
    private void insertRow(Attachment2 x) {
        SqlDatabase db = this.writeDb();
        db.beginTransaction();
        try {
            String insert = TABLE.insertStatement();
            String[] values = toValues(x);
            db.execSQL(insert, values);
            x.databaseId = DbUtils.queryInt(db, "SELECT last_insert_rowid() AS id");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void notifyChanged(Attachment2 x) {
        // callers are expected to hold this instance's lock; the result is not checked
        Thread.holdsLock(this);

        AttachmentListener listener = CommonUtils.getDependency(AttachmentListener.class);
        listener.onAttachment(x);
    }

    private SqlDatabase writeDb() {
        return database.getContentDatabase();
    }

    private SqlDatabase readDb() {
        return database.getMainDatabase();
    }

    private QueryBuilder readQuery() {
        return new QueryBuilder(readDb());
    }

    private QueryBuilder writeQuery() {
        return new QueryBuilder(writeDb());
    }

    private Attachment2 readCursor(Cursor c) {
        return readRow(new CursorReader(c));
    }

    /**
     * The cursor must be positioned at the row id followed by TABLE's columns. contentUri is
     * skipped, and several fields pass their own current value as the fallback, so they keep their
     * Attachment2 defaults when the column is empty.
     */
    private Attachment2 readRow(CursorReader r) {
        Attachment2 attachment = new Attachment2();
        attachment.databaseId = r.readInt();
        attachment.bodyLength = r.readInt();
        attachment.name = r.readString();
        attachment.contentId = r.readString();
        attachment.contentType = r.readString();
        attachment.fileName = r.readString();
        r.skip();
        attachment.href = r.readString();
        attachment.attachmentId = r.readString();
        attachment.size = r.readInt();
        attachment.localPath = r.readString();
        attachment.cached = r.readBoolean(false);
        attachment.isInvalid = r.readBoolean(false);
        attachment.downloadTimestamp = r.readDate();
        attachment.archived = r.readBoolean(attachment.archived);
        attachment.unpacked = r.readBoolean(attachment.unpacked);
        attachment.parentId = r.readIntOr(attachment.parentId);
        attachment.isBodyPart = r.readBoolean(attachment.isBodyPart);
        attachment.hidden = r.readBoolean(attachment.hidden);
        attachment.locator = r.readString();
        attachment.type = r.readIntOr(attachment.type);
        attachment.parentType = r.readIntOr(attachment.parentType);
        attachment.smimeType = r.readString();
        return attachment;
    }

    /**
     * Each attachment is saved and notified separately, with no shared transaction unless the
     * caller wraps this call in inTransaction.
     */
    public synchronized void setMessageIdAndSave(int messageId, List<Attachment2> attachments) {
        for (Attachment2 attachment : attachments) {
            // bodyLength is the field that toValues stores in the messageId column.
            attachment.bodyLength = messageId;
            save(attachment);
        }
    }

    /**
     * After the first insert the object carries its new id, so saving it again updates the same
     * row.
     */
    public synchronized void save(Attachment2 x) {
        if (x.databaseId == -1) {
            insertRow(x);
        } else {
            updateRow(x);
        }
        notifyChanged(x);
    }

    /**
     * Rows are selected by message id, so every attachment of each listed message changes.
     */
    public synchronized void archive(List<String> ids, boolean archived) {
        writeQuery().update(TABLE_NAME) //
                .whereIn(MESSAGE_ID_COLUMN, ids) //
                .set("archived", archived) //
                .execute();
    }

    public synchronized void setInvalid(List<Attachment2> ids, boolean isInvalid) {
        // Turns each attachment into its id text, which is then matched against the id column.
        List modelIds = AppUtils.mapList(ids, FieldGetters.modelIdText);

        writeQuery().update(TABLE_NAME) //
                .whereIn(ID_COLUMN, modelIds) //
                .set(IS_INVALID_COLUMN, isInvalid) //
                .execute();
    }

    /**
     * Only the isUnpackaged column is written, from a.unpacked.
     */
    public synchronized void markUnpackaged(Attachment2 a) {
        writeQuery().update(TABLE_NAME) //
                .whereEquals(ID_COLUMN, a.databaseId) //
                .set("isUnpackaged", a.unpacked) //
                .execute();
        notifyChanged(a);
    }

    /**
     * r runs on the calling thread while this DAO's lock is held, and the DAO's own methods
     * re-enter that lock. If r throws, setTransactionSuccessful is skipped before the transaction
     * ends.
     */
    public synchronized void inTransaction(Runnable r) {
        SqlDatabase db = writeDb();
        db.beginTransaction();
        try {
            r.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * An unsaved attachment is rejected, since it has no row to update.
     */
    public synchronized void updateDownload(Attachment2 a) {
        if (a.databaseId == -1) {
            throw new UnexpectedException();
        }
        writeQuery().update(TABLE_NAME) //
                .whereEquals(ID_COLUMN, a.databaseId) //
                .set(DOWNLOAD_PATH_COLUMN, a.localPath) //
                .set(DOWNLOAD_COMPLETED_COLUMN, a.cached) //
                .set(DOWNLOAD_TIMESTAMP_COLUMN, a.downloadTimestamp) //
                .execute();
        notifyChanged(a);
    }

    /**
     * Rows are matched by message id and section, stored from bodyLength and name, not by row id,
     * so every row with that pair changes. The completed flag comes from the argument, not from
     * a.cached.
     */
    public synchronized void markDownloaded(Attachment2 a, boolean downloadComplete) {
        writeQuery().update(TABLE_NAME) //
                .whereEquals(MESSAGE_ID_COLUMN, a.bodyLength) //
                .whereEquals(SECTION_COLUMN, a.name) //
                .set(DOWNLOAD_PATH_COLUMN, a.localPath) //
                .set(DOWNLOAD_COMPLETED_COLUMN, downloadComplete) //
                .set(DOWNLOAD_TIMESTAMP_COLUMN, a.downloadTimestamp) //
                .execute();
        notifyChanged(a);
    }

    public synchronized void updateTimestamp(Attachment2 a) {
        writeQuery().update(TABLE_NAME) //
                .whereEquals(ID_COLUMN, a.databaseId) //
                .set(DOWNLOAD_TIMESTAMP_COLUMN, a.downloadTimestamp) //
                .execute();
        notifyChanged(a);
    }

    /**
     * Each CountedName pairs a row id in count with a new attachmentId in name. All updates share
     * one transaction, so an exception leaves none of them marked successful.
     */
    public synchronized void updateAttachmentIds(List<CountedName> ids) {
        SqlDatabase db = writeDb();
        db.beginTransaction();
        try {
            for (CountedName x : ids) {
                writeQuery().update(TABLE_NAME) //
                        .whereEquals(ID_COLUMN, x.count) //
                        .set("attachmentId", x.name) //
                        .execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Resets path, completion flag and timestamp on every row whose download path is in the list,
     * for example after those files are removed.
     */
    public synchronized void clearDownloads(List<String> paths) {
        writeQuery().update(TABLE_NAME) //
                .whereIn(DOWNLOAD_PATH_COLUMN, paths) //
                .set(DOWNLOAD_PATH_COLUMN, null) //
                .set(DOWNLOAD_COMPLETED_COLUMN, Boolean.FALSE)//
                .set(DOWNLOAD_TIMESTAMP_COLUMN, null)//
                .execute();
    }

    /**
     * Reads through the shared reader, like the other single-table finders.
     */
    public synchronized List<Attachment2> findByFileName(String fileName) {
        List<Attachment2> list = writeQuery() //
                .from(TABLE_NAME) //
                .whereEquals(FILE_NAME_COLUMN, fileName) //
                .columns(TABLE.allColumns()) //
                .readList(reader); //
        return list;
    }

    public synchronized List<Attachment2> getAll() {
        List<Attachment2> attachments = writeQuery() //
                .from(TABLE_NAME) //
                .columns(TABLE.allColumns()) //
                .readList(reader); //
        return attachments;
    }

    /**
     * Joins attachments to partialMessages on messageId and returns (row id, attachmentId) pairs
     * for one email, the same shape updateAttachmentIds takes.
     */
    public synchronized List<CountedName> findAttachmentIdsByEmail(String email) {
        List<CountedName> attachments = writeQuery() //
                .addTable(TABLE_NAME, "a") //
                .addTable("partialMessages", "m") //
                .where("m.id = a.messageId") //
                .whereEquals("m.email", email) //
                .columns("a.id, a.attachmentId") //
                .readList(new RowReader<CountedName>() {
                    @Override
                    public synchronized CountedName read(Cursor cursor) {
                        CursorReader r = new CursorReader(cursor);
                        CountedName x = new CountedName();
                        x.count = r.readInt();
                        x.name = r.readString();
                        return x;
                    }
                }); //
        return attachments;
    }

    /**
     * Selects a.* in table order, so readRow still starts at the id column.
     */
    public synchronized List<Attachment2> getAllWithRowId() {
        List<Attachment2> attachments = writeQuery() //
                .addTable(TABLE_NAME, "a") //
                .columns("a.*") //
                .readList(new RowReader<Attachment2>() {
                    @Override
                    public synchronized Attachment2 read(Cursor cursor) {
                        CursorReader r = new CursorReader(cursor);
                        return readRow(r);
                    }
                }); //
        return attachments;
    }

    /**
     * Matches only unarchived rows whose timestamp is before the date. Under SQL comparison rules,
     * rows with a null timestamp never match.
     */
    public synchronized List<Attachment2> findOlderThan(Date date) {
        List<Attachment2> list = writeQuery() //
                .from(TABLE_NAME) //
                .columns(TABLE.allColumns()) //
                .where(DOWNLOAD_TIMESTAMP_COLUMN + " < ?", date) //
                .whereEquals("archived", Boolean.FALSE) //
                .readList(reader); //
        return list;
    }

    public synchronized Attachment2 findByMessageSectionParent(int messageId, int parentId, String section) {
        Attachment2 a = writeQuery() //
                .from(TABLE_NAME) //
                .columns(TABLE.allColumns()) //
                .whereEquals(MESSAGE_ID_COLUMN, messageId)
                .whereEquals(PARENT_ID_COLUMN, parentId)
                .whereEquals(SECTION_COLUMN, section)
                .readFirst(reader); //
        return a;
    }

    public synchronized Attachment2 findById(int attachmentId) {
        // -1 marks an unsaved attachment, so null is returned without querying.
        if (attachmentId == -1) {
            return null;
        }
        Attachment2 a = writeQuery() //
                .from(TABLE_NAME) //
                .whereEquals(ID_COLUMN, attachmentId) //
                .columns(TABLE.allColumns()) //
                .readFirst(reader); //
        return a;
    }

    /**
     * Runs the lookup on the calling thread and calls the callback before returning.
     */
    public synchronized void findByIdAsync(int attachmentId, ValueCallback<Attachment2> c) {
        Attachment2 a = findById(attachmentId);
        c.onReceiveValue(a);
    }

    /**
     * Binds the message id as text and closes the cursor even if reading a row throws.
     */
    public synchronized List<Attachment2> findByMessageId(int messageId) {
        String s = TABLE.selectStatement("WHERE " + MESSAGE_ID_COLUMN + " = ?");
        String[] args = new String[] { "" + messageId };
        Cursor c = writeDb().query(s, args);
        try {
            List<Attachment2> list = CommonUtils.newArrayList();
            while (c.moveToNext()) {
                list.add(readCursor(c));
            }
            return list;
        } finally {
            c.close();
        }
    }

    public synchronized List<Attachment2> findByMessageIds(List<String> messageIds) {
        List<Attachment2> a = writeQuery() //
                .from(TABLE_NAME) //
                .columns(TABLE.allColumns()) //
                .whereIn(MESSAGE_ID_COLUMN, messageIds) //
                .readList(reader); //
        return a;
    }

    public synchronized Attachment2 findByDownloadPath(String path) {
        Attachment2 a = writeQuery() //
                .from(TABLE_NAME) //
                .whereEquals(DOWNLOAD_PATH_COLUMN, path) //
                .columns(TABLE.allColumns()) //
                .readFirst(reader); //
        return a;
    }

    /**
     * Grouping returns each distinct download path once.
     */
    public synchronized List<String> getDownloadPaths() {
        List<String> list = writeQuery() //
                .from(TABLE_NAME) //
                .columns(DOWNLOAD_PATH_COLUMN) //
                .groupBy(DOWNLOAD_PATH_COLUMN) //
                .readList(Readers.STRING);//
        return list;
    }

    /**
     * Candidate attachments for one email whose messages are newer than afterDate and smaller than
     * size. Invalid, already completed and hidden rows are excluded, results are ordered by
     * message time and at most limit rows come back.
     */
    public synchronized List<Attachment2> findVisible(String email, Date afterDate, int limit, int size) {
        List<Attachment2> attachments = writeQuery() //
                .addTable(TABLE_NAME, "a") //
                .addTable("partialMessages", "m") //
                .where("m.id = a.messageId") //
                .whereEquals("m.email", email) //
                .where("m.timestamp > ?", DbUtils.dateToString(afterDate)) //
                .where("m.size < ?", size) //
                .whereEquals("isInvalid", Boolean.FALSE) //
                .whereEquals("downloadCompleted", Boolean.FALSE) //
                .whereEquals("isHidden", Boolean.FALSE) //
                .orderBy("m.timestamp") //
                .columns("m.uid, a.*") //
                .limit(limit) //
                .readList(new RowReader<Attachment2>() {
                    @Override
                    public synchronized Attachment2 read(Cursor cursor) {
                        // m.uid comes first in the column list, so it is read before readRow
                        // consumes the a.* columns.
                        CursorReader r = new CursorReader(cursor);
                        int uid = r.readInt();
                        Attachment2 a = readRow(r);
                        a.uid = uid;
                        return a;
                    }
                }); //
        return attachments;
    }

    public synchronized int count() {
        int n = writeQuery() //
                .from(TABLE_NAME) //
                .count(); //
        return n;
    }

    public synchronized void deleteByMessageId(int messageId) {
        writeQuery() //
                .delete(TABLE_NAME) //
                .whereEquals(MESSAGE_ID_COLUMN, messageId) //
                .execute(); //
    }
}
