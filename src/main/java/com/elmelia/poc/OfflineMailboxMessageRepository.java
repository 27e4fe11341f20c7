/*
 * Stores and queries mail messages in a local SQLite-style table, keyed by a local integer id and
 * linked to a folders table through fid; the table's account and folder come from that folder row.
 * Almost every query starts with joinFoldersAndMessages, narrows by account (filterByEmails) and
 * by folder view (filterByFolderType), then adds MailFilter conditions through applyFilter or
 * applyThreadFilter. Message lists and counts are built by buildQueryForAccount (flat) or
 * buildThreadedQuery (one row per thread), both of which nest subqueries and can UNION ALL a
 * second source whose rows carry src 2. Long id lists go through the batching helpers, and
 * multi-row writes run inside one database transaction. Some readers register each returned row
 * with TrackingOperations while holding FolderCounter.lock, and several writers call
 * TrackingOperations.checkLock before touching rows.
 */
package com.elmelia.poc;

import android.content.ContentValues;
import android.database.Cursor;

import app.events.IntPairEvent;
import batch.ActionListener;
import tuples.Triple;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.database.activerecord.ActiveRecord;
import com.jalnetor.database.repository.DefaultRepository;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.smartinbox.CategoryToSenderRow;
import com.google.inject.Inject;
import com.elmelia.Checks;
import com.elmelia.FieldGetters;
import com.elmelia.PairKey;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.RowCallback;
import com.elmelia.database.readers.ColumnReader;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.readers.RowReader;
import com.elmelia.database.readers.StringRowReader;
import com.elmelia.disposition.DispositionHolder;
import com.elmelia.filter.ColumnValues;
import com.elmelia.filter.Filter2;
import com.elmelia.filter.MailFilter;
import com.elmelia.filter.SortMode;
import com.elmelia.filter.SortingHelper;
import com.elmelia.mail.FolderUtils;
import com.elmelia.partial.PartialDownloadListener;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.threading.ThreadInfo;
import com.elmelia.utils.AppUtils;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.RowTracking;
import com.elmelia.cache2.TrackingOperations;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.Flags;

/**
 * Methods used here but not declared, such as newQuery, dbRow, rowQuery, save, findByKey,
 * deleteIds, the batching helpers and the transaction calls, are inherited through
 * DefaultRepository; this class supplies the table name, the column list, readEntity and
 * bindValues for them.
 */
public class OfflineMailboxMessageRepository extends DefaultRepository<MessageRecord> {
    /**
     * Message rows; each one points at its folder row through its fid column, which is what
     * joinFoldersAndMessages joins on.
     */
    private static final String MESSAGES_TABLE = "offlineMailboxMessages";
    /**
     * Folder rows, aliased f in joins; their email and path columns are what the account and
     * folder filters test.
     */
    private static final String FOLDERS_TABLE = "offlineMailboxFolders";
    /**
     * Sort columns for the threaded list only, qualified with the row and g aliases that
     * buildThreadedQuery gives its outer query; forEachMessage builds an unqualified set for the
     * flat list instead.
     */
    private static ColumnValues searchColumns;

    static {
        searchColumns = new ColumnValues();
        // Default sort value: snoozedUntil when it is set, otherwise orderDate, both taken from
        // the per-thread aggregate g.
        searchColumns.values = AndroidUtils.arrayOf(new String[]{String.format("IFNULL(g.%s, g.%s)", "snoozedUntil", "orderDate")});
        // Text columns come from row, the single message chosen to stand for its thread, because g
        // holds only aggregates.
        searchColumns.subject = AppUtils.formatNestedName("row", "subject");
        searchColumns.from = AppUtils.formatNestedName("row", "searchableFrom");
        searchColumns.to = AppUtils.formatNestedName("row", "to");
        // Flag columns come from g, so a thread sorts on its aggregate flags (MIN(seen),
        // MAX(flagged), MAX(hasAttachment)) rather than on one message's flags.
        searchColumns.flagged = AppUtils.formatNestedName("g", "flagged");
        searchColumns.seen = AppUtils.formatNestedName("g", "seen");
        searchColumns.hasAttachment = AppUtils.formatNestedName("g", "hasAttachment");
        searchColumns.size = AppUtils.formatNestedName("row", "size");
    }

    /**
     * Resolves an (email, path) pair to a folder row and saves new folders in createFolderEntry.
     * Only the injected constructor sets this field and dependencies; create leaves both null.
     */
    private FolderDatabase folderCache;
    /**
     * Looked up once in the constructor; notifyPartialDownload takes the PartialDownloadListener
     * from it for each added message.
     */
    private IntPairEvent dependencies;
    /**
     * Reads the list rows that buildQueryForAccount and buildThreadedQuery select, strictly by
     * position, so the order of their column lists and the order of reads here must stay the same.
     * readEntity is the separate reader for the full table row.
     */
    private RowReader<MessageRecord> rowReader = new RowReader<MessageRecord>() {
        @Override
        public MessageRecord read(Cursor cursor) {
            CursorReader r = new CursorReader(cursor);
            MessageRecord l = new MessageRecord();
            // First column is src: 1 for rows of this table, 2 for rows of the unioned second
            // source; it is kept in flagsVersion.
            l.flagsVersion = r.readInt();
            l.account = r.readString();
            l.id = r.readInt();
            // Address columns hold parts joined by DbUtils.joinArray; readStringArray splits them
            // back with DbUtils.splitBase64.
            l.fromAddresses = readStringArray(r);
            l.toAddresses = readStringArray(r);
            l.ccAddresses = readStringArray(r);
            l.subject = r.readString();
            l.threadInfo.threadId = r.readInt();
            // threadInfo.threadCount receives totalCount, which is 0 outside the threaded list.
            l.threadInfo.threadCount = r.readInt();
            l.seen = r.readBoolean(l.seen);
            l.flagged = r.readBoolean(l.flagged);
            l.hasAttachment = r.readBoolean(l.hasAttachment);
            l.size = r.readIntOr(l.size);
            l.createdDate = r.readDate();
            l.itemClass = r.readString();
            l.priority = r.readInt();
            l.spamUser = readSpamClass(r);
            l.answered = r.readBoolean(l.answered);
            // These four skips pass over searchableFrom, searchableTo, searchableCc and
            // searchableBcc; the threaded query returns null in those positions anyway.
            r.skip();
            r.skip();
            r.skip();
            r.skip();
            // Same field mapping bindValues writes with: encrypted goes to hasSendReceipt, signed
            // to hasReadReceipt, and categoryId, read next, to position.
            l.hasSendReceipt = r.readBoolean(l.hasSendReceipt);
            l.hasReadReceipt = r.readBoolean(l.hasReadReceipt);
            l.position = r.readInt();
            // snoozedWhen lands in reminderDate and snoozedUntil in expiryDate.
            l.reminderDate = r.readDate();
            l.expiryDate = r.readDate();
            l.extraInfo = r.readString();
            return l;
        }
    };

    @Inject
    public OfflineMailboxMessageRepository(DatabaseManager databaseManager, FolderDatabase folderDatabase) {
        super();
        this.database = databaseManager.getMainDatabase();
        this.folderCache = folderDatabase;
        this.dependencies = DependencyLocator.getInstance3(IntPairEvent.class);
    }

    /**
     * Used only by create(SqlDatabase); sets the database and nothing else.
     */
    private OfflineMailboxMessageRepository(SqlDatabase database) {
        this.database = database;
    }

    @Override
    protected String tableName() {
        return MESSAGES_TABLE;
    }

    /**
     * Deletes the rows whose id is in ids outright, in one statement with no batching, so the
     * whole list becomes a single IN clause.
     */
    public void markDeletePending(List<String> ids) {
        newQuery().delete().from(MESSAGES_TABLE).whereIn("id", ids).execute();
    }

    /**
     * Maps server uids to local ids for one account; findIdsForRawUids calls it once per batch.
     * Rows come back in database order, and a uid with no row is simply absent from the result.
     */
    private List<String> findIdsByRawUid(String email, List<String> rawUids) {
        QueryBuilder q = newQuery();
        q.from(MESSAGES_TABLE);
        q.columns("id");
        q.whereEq("email", email);
        q.whereIn("rawUid", rawUids);
        return q.list(Readers.STRING);
    }

    /**
     * Returns one key per matching message, built by PairKey.join from "1" and the local id, for
     * messages of folder path in account email whose rawUid is listed, and registers a RowTracking
     * for each key. The "1" is the same value list queries give rows of this table as src, so
     * these keys line up with the keys loadIdsForEmails returns.
     */
    public String[] findRawUidsByFolder(String email, String path, String[] rawUids) {
        // An empty array returns the shared empty array without running a query.
        if (AndroidUtils.isEmptyArray(rawUids)) {
            return Listeners.EMPTY_STRINGS;
        }

        // FolderCounter.lock is held for the whole query, so every RowTracking is registered while
        // the lock is held.
        synchronized (FolderCounter.lock) {
            QueryBuilder q = newQuery();
            joinFoldersAndMessages(q);

            RowReader<String> mapper = new RowReader<String>() {
                @Override
                public String read(Cursor c) {
                    CursorReader r = new CursorReader(c);
                    int id = r.readInt();
                    // Reads follow the column list set below: id, threadId, seen, flagged,
                    // answered, then hasAttachment.
                    int threadId = r.readInt();

                    boolean seen = r.readBoolean(false);
                    boolean flagged = r.readBoolean(false);
                    boolean answered = r.readBoolean(false);
                    // hasAttachment is read only to keep the cursor position; its value is
                    // dropped.
                    r.readBoolean(false);

                    String _id = PairKey.join("1", "" + id);
                    TrackingOperations.registerRow(_id, new RowTracking(_id, threadId, seen, flagged, answered));
                    return _id;
                }
            };

            q.columns("m.id, m.threadId, m.seen, m.flagged, m.answered, m.hasAttachment");
            q.whereEq("f.email", email);
            q.whereEq("f.path", path);
            q.whereInArray("rawUid", rawUids);
            return q.toArray(String.class, mapper);
        }
    }

    /**
     * Looks up the local id and fid of every record by rawUid in one query, copies them into the
     * matching record and saves it; records with no row are passed over. A single transaction
     * wraps everything, so a failure in any save rolls back the whole batch.
     */
    public void updateFolderIds(String account, List<MessageRecord> list) {
        // Checked before the transaction opens, as in the other writers that change tracked rows.
        TrackingOperations.checkLock();
        database.beginTransaction();
        try {
            List<String> rawUids = AndroidUtils.mapAll(list, FieldGetters.pocGroup);
            QueryBuilder q = newQuery();
            q.from(MESSAGES_TABLE);
            q.selectFields("rawUid", "id", "fid");
            q.whereEq("email", account);
            q.whereIn("rawUid", rawUids);
            ColumnReader<String> stringReader = CursorReaders.STRING;
            ColumnReader<Integer> intReader = CursorReaders.INTEGER;
            // Each triple is (rawUid, id, fid) in select order; the map is looked up below by the
            // record's remoteUid.
            Map ids = AppUtils.indexByKey(q.listTriples(stringReader, intReader, intReader));

            for (MessageRecord message : list) {
                Triple id = (Triple) ids.get(message.remoteUid);
                if (id == null) {
                    // сообщения нет в папке
                    continue;
                }
                // Second and third triple elements are id and fid, following the selectFields
                // order.
                message.id = (Integer) id.second;
                message.folderId = (Integer) id.third;
                save(message);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Sets hideInTrashView on the given ids, batch by batch. That flag is what
     * filterByFolderType's outbox branch tests, so these rows leave that view while staying in the
     * table.
     */
    public void hideInTrash(String... ids) {
        processArrayInBatches(ids, new ActionListener<List<String>>() {
            @Override
            public void execute(List<String> list) {
                newQuery().update(MESSAGES_TABLE).whereIn("id", list).set("hideInTrashView", "true").execute();
            }
        });
    }

    /**
     * Local ids of an account's rows with the given server uids, found in one query without
     * batching; an empty array returns the shared empty array.
     */
    public String[] findIdsByEmail(String email, String[] rawUids) {
        if (AndroidUtils.isEmptyArray(rawUids)) {
            return Listeners.EMPTY_STRINGS;
        }
        return newQuery().from(MESSAGES_TABLE).columns("id").whereEq("email", email).whereInArray("rawUid", rawUids).toArray(String.class, Readers.STRING);
    }

    /**
     * Writes isPending into deletePending for rows matched on the id column, one UPDATE per batch.
     */
    public void setDeletePending(List<String> rawUids, final boolean isPending) {
        processInBatches(rawUids, new ActionListener<List<String>>() {
            @Override
            public void execute(List<String> list) {
                newQuery().update(MESSAGES_TABLE).set("deletePending", isPending).whereIn("id", list).execute();
            }
        });
    }

    /**
     * The argument is handed to selectDeletedMessageIds, which uses it as the account filter and
     * adds the trash view conditions; all matching ids get hideInTrashView in one UPDATE with that
     * selection as a subquery.
     */
    public void hideInTrashByThread(String trashPath) {
        QueryBuilder ids = selectDeletedMessageIds(trashPath);
        newQuery().update(MESSAGES_TABLE).whereInQuery("id", ids).set("hideInTrashView", "true").execute();
    }

    /**
     * Writes the new flag value and sets the matching pending column through setFlagPending, so
     * findPendingFlags returns these rows until clearPendingFlags resets the marker. Compare
     * setFlagsAndNotify, which writes only the value.
     */
    public void setFlags(String[] rawUids, final Flags.Flag flag, final boolean value, final boolean restoreChangedWhenFailed) {
        TrackingOperations.checkLock();
        processArrayInBatches(rawUids, new ActionListener<List<String>>() {
            @Override
            public void execute(List<String> list) {
                setFlagPending(list, flag, value, restoreChangedWhenFailed);
            }
        });
    }

    /**
     * Of the given rawUids, returns those that have a row in any folder with this path, in any
     * account; path and rawUid are unqualified and resolve through the join.
     */
    public List<String> findRawUidsByPath(String path, List<String> rawUids) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        q.whereEq("path", path);
        q.whereIn("rawUid", rawUids);
        q.columns("rawUid");
        return q.list(Readers.STRING);
    }

    /**
     * Returns local ids (the id column) of the account's rows whose rawUid is listed and whose
     * pendingSpamTraining is false; the seen column is not tested. An empty list returns a new
     * empty list without querying.
     */
    public List<String> findUnseenRawUids(String email, List<String> rawUids) {
        if (AndroidUtils.isEmptyList(rawUids)) {
            return AndroidUtils.emptyList();
        }
        return newQuery().from(MESSAGES_TABLE).columns("id").whereEq("email", email).whereIn("rawUid", rawUids).whereEq("pendingSpamTraining", false).list(Readers.STRING);
    }

    /**
     * Clears snoozed and sets newMail, so the rows show again in normal views and count as new in
     * getNewMailSummary and clearNewMail; snoozedUntil and snoozedWhen keep their values.
     */
    public void markNotSnoozed(List<String> ids) {
        TrackingOperations.checkLock();
        QueryBuilder q = newQuery();
        q.update(MESSAGES_TABLE);
        q.whereIn("id", ids);
        q.set("snoozed", false);
        q.set("newMail", true);
        q.execute();
    }

    /**
     * Splits threadIds into batches and concatenates findThreadSummaries' rows; that helper
     * narrows by folder view only and has no account condition.
     */
    public List<MessageFlagsRow> findThreadSummariesForEmail(final String email, final String folderPath, List<String> threadIds) {
        return processInBatchesResult(threadIds, new ListMapper<MessageFlagsRow>() {
            @Override
            public List<MessageFlagsRow> map(List<String> list) {
                return findThreadSummaries(email, folderPath, list);
            }
        });
    }

    /**
     * Writes only the flag value through setFlagValue; no pending column is set, so
     * findPendingFlags does not pick these rows up.
     */
    public void setFlagsAndNotify(String[] rawUids, final Flags.Flag flag, final boolean value, final boolean restoreChangedWhenFailed) {
        TrackingOperations.checkLock();
        processArrayInBatches(rawUids, new ActionListener<List<String>>() {
            @Override
            public void execute(List<String> list) {
                setFlagValue(list, flag, value, restoreChangedWhenFailed);
            }
        });
    }

    /**
     * Ids of snoozed rows whose snoozedUntil is earlier than date, in all accounts.
     */
    public List<String> findSnoozedIdsBefore(Date date) {
        QueryBuilder q = newQuery();
        q.from(MESSAGES_TABLE);
        q.whereEq("snoozed", true);
        q.whereRaw("snoozedUntil < ?", date);
        q.columns("id");
        return q.list(Readers.STRING);
    }

    /**
     * Runs one UPDATE per record, matched by account and rawUid, inside one transaction; copies
     * seen, flagged and answered, and writes unread into newMail. The pending columns are left as
     * they are.
     */
    public void updateFlagsForRawUids(final String account, final List<MessageRecord> changed) {
        TrackingOperations.checkLock();
        database.beginTransaction();
        try {
            for (MessageRecord record : changed) {
                QueryBuilder q = newQuery();
                q.update(MESSAGES_TABLE);
                q.set("seen", record.seen);
                q.set("flagged", record.flagged);
                q.set("answered", record.answered);
                q.set("newMail", record.unread);
                q.whereEq("email", account);
                q.whereEq("rawUid", record.remoteUid);
                q.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns up to limit local ids from the account's folder; no ORDER BY is set, so which rows
     * come first is left to the database.
     */
    public String[] findRawUidsPaged(String email, String folderPath, int limit) {
        QueryBuilder q = newQuery();
        filterByRawUidsAndFolder(q, AndroidUtils.listOf(new String[]{email}), folderPath);
        return q.columns("m.id").limit(limit).toArray(String.class, Readers.STRING);
    }

    /**
     * Writes the record's threading messageId to the row with the record's id.
     */
    public void updateMessageId(MessageRecord record) {
        dbRow().set("messageId", record.threadInfo.messageId).whereEq("id", record.id).execute();
    }

    /**
     * Wraps the rawUid of each of the account's rows with orderDate at or after date in a sync
     * MessageRecord. date goes through DbUtils.dateToString, the same form bindValues stores
     * orderDate in.
     */
    public com.elmelia.sync.MessageRecord[] findSyncUidsSince(String email, Date date) {
        return ArrayUtils2.toArray(com.elmelia.sync.MessageRecord.class, newQuery().from(MESSAGES_TABLE).columns("rawUid").whereEq("email", email).whereRaw("orderDate >= ?", DbUtils.dateToString(date)).list(
                new RowReader<com.elmelia.sync.MessageRecord>() {
                    @Override
                    public com.elmelia.sync.MessageRecord read(Cursor cursor) {
                        return new com.elmelia.sync.MessageRecord(cursor.getString(0));
                    }
                }
        ));
    }

    /**
     * Returns (local id, rawUid) pairs for one folder of the account; CountedName carries the id
     * in count and the rawUid in name, the shape updateRawUids reads back.
     */
    public List<CountedName> findFolderAndUids(String email, String folderPath) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        filterByFolderPath(q, email);
        q.whereRaw("f.path = ?", folderPath);
        q.columns("m.id, rawUid");
        return q.list(new RowReader<CountedName>() {
            @Override
            public CountedName read(Cursor c) {
                CursorReader r = new CursorReader(c);
                CountedName name = new CountedName();
                name.count = r.readInt();
                name.name = r.readString();
                return name;
            }
        });
    }

    /**
     * Sets moved on every listed id in one statement; a moved row drops out of the trash and
     * normal folder views.
     */
    public void setMoved(String[] ids, boolean value) {
        dbRow().set("moved", value).whereInArray("id", ids).execute();
    }

    /**
     * Every id in the table, across all accounts, as a set.
     */
    public Set<String> findAllIds() {
        return rowQuery().columns("id").setOf(Readers.STRING);
    }

    /**
     * Collects every row forEachMessage delivers, in query order.
     */
    public List<MessageRecord> findMessages(String[] emails, String folderPath, boolean showHidden, int limit, int offset, int threadId, Filter2 f) {
        final List<MessageRecord> list = AndroidUtils.newArrayList();
        forEachMessage(emails, folderPath, showHidden, limit, offset, threadId, f, new RowCallback<MessageRecord>() {
            @Override
            public void accept(MessageRecord message) {
                list.add(message);
            }
        });
        return list;
    }

    /**
     * Writes the second argument into rawUid of every row whose messageId column equals the first
     * argument.
     */
    public void setMessageId(String id, String messageId) {
        dbRow().set("rawUid", messageId).whereEq("messageId", id).execute();
    }

    /**
     * Only MessageFlagsRow is supported; any other class throws. The column list matches the order
     * MessageFlagsRow.READER reads, as in the other flag queries here.
     */
    public <T> List<T> findSyncEntries(Class<T> cls, List<String> ids) {
        if (cls == MessageFlagsRow.class) {
            RowReader mapper = (RowReader) AndroidUtils.cast(MessageFlagsRow.READER);
            return newQuery().fromAs(MESSAGES_TABLE, "m").columns("m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending").whereIn("id", ids).list(mapper);
        }

        throw new RuntimeException("Unexpected " + cls);
    }

    /**
     * Flat count for one account, with no thread restriction.
     */
    public int countMessages(String email, String path, Filter2 f) {
        return countByFilter(new String[]{email}, path, f);
    }

    public void setSnippet(String id, String snippet) {
        dbRow().set("snippet", snippet).whereEq("id", id).execute();
    }

    /**
     * First row with this messageId across all accounts and folders.
     */
    public MessageRecord findByMessageId(String messageId) {
        return (MessageRecord) rowQuery().whereEq("messageId", messageId).first();
    }

    /**
     * hasFlag is passed on as the threaded switch and flag as threadId, which the threaded branch
     * of countMessagesByFilter does not read.
     */
    public int countMessagesWithFlag(String email, String path, boolean hasFlag, int flag, Filter2 f) {
        return countMessagesByFilter(new String[]{email}, path, hasFlag, flag, f);
    }

    /**
     * Sets pendingSpamTraining for all listed ids in one statement; findUnseenRawUids only returns
     * rows where it is false.
     */
    public void setPendingSpamTraining(String[] ids, boolean pendingState) {
        dbRow().set("pendingSpamTraining", pendingState).whereInArray("id", ids).execute();
    }

    /**
     * Every row of the account with this messageId, read in full through columnNames' order.
     */
    public List<MessageRecord> findByMessageIdAndEmail(String email, String messageId) {
        return newQuery().from(MESSAGES_TABLE).selectFields(MessageSchema.Columns.ALL_COLUMNS).whereEq("email", email).whereIn("messageId", AndroidUtils.listOf(new String[]{messageId})).listAll();
    }

    /**
     * threadId -1 means no thread restriction, because filterByThreadId adds nothing for -1.
     */
    public int countByFilter(String[] emails, String path, Filter2 f) {
        return countMessagesByFilter(emails, path, false, -1, f);
    }

    /**
     * Writes the subject of one row by id.
     */
    public void setSubject(String id, String subject) {
        dbRow().set("subject", subject).whereEq("id", id).execute();
    }

    /**
     * Flag summaries for rows with the given rawUids, in any account.
     */
    public List<MessageFlagsRow> findFlagsByRawUids(List<String> rawUids) {
        return newQuery().fromAs(MESSAGES_TABLE, "m")
                .columns("m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending")
                .whereIn("rawUid", rawUids).list(MessageFlagsRow.READER);
    }

    /**
     * Threaded with no MailFilter counts distinct threadIds over the flat message set; threaded
     * with a filter counts rows of the grouped query, which has one row per thread. The flat
     * branch counts individual messages.
     */
    public int countMessagesByFilter(String[] emails, String path, boolean threaded, int threadId, Filter2 f) {
        MailFilter filter = f.filter;
        boolean showHidden = f.showHidden;
        boolean drr = f.showDeliveryReports;
        if (threaded) {
            if (filter == null) {
                // countOnly is true and filter is null here, so buildThreadedQuery returns the
                // ungrouped messages and the distinct count is done in this query.
                return buildThreadedQuery(emails, path, filter, showHidden, drr, true).columns("COUNT(DISTINCT threadId)").single(Readers.INTEGER)
                        .intValue();
            }
            return buildThreadedQuery(emails, path, filter, showHidden, drr, true).count();
        }
        // A category filter on the flat count is dropped and the count is run against the constant
        // path instead; this writes null into the caller's MailFilter, so the category is also
        // gone from f afterwards.
        if (filter != null && filter.categoryId != null) {
            filter.categoryId = null;
            path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
        }
        // preview is false here, so buildFilteredQuery takes the union branch only when threadId
        // is not -1.
        return buildQueryForAccount(emails, path, threadId, filter, false, showHidden, drr).count();
    }

    /**
     * For each entry, writes name into rawUid of the row whose id equals count, all in one
     * transaction, so the update is all or nothing.
     */
    public void updateRawUids(List<CountedName> list) {
        database.beginTransaction();
        try {
            for (CountedName name : list) {
                newQuery().update(MESSAGES_TABLE).whereEq("id", name.count).set("rawUid", name.name).execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Flag summaries for rows with the given replUids, in any account.
     */
    public List<MessageFlagsRow> findFlagsByReplUids(List<String> replUids) {
        return newQuery().fromAs(MESSAGES_TABLE, "m")
                .columns("m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending")
                .whereIn("replUid", replUids).list(MessageFlagsRow.READER);
    }

    /**
     * Single-account form of loadIdsForEmails.
     */
    public List<String> loadIds(String email, String path, Filter2 f, boolean preview, int threadId) {
        return loadIdsForEmails(new String[]{email}, path, f, preview, threadId);
    }

    /**
     * Distinct (email, path) pairs of the folders that hold the given ids; DISTINCT covers both
     * selected columns, so each pair shows once.
     */
    public List<String[]> findEmailAndPathPairs(List<String> ids) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        q.whereIn("m.id", ids);
        q.selectFields("DISTINCT f.email", "f.path");
        return q.list(new RowReader<String[]>() {
            @Override
            public String[] read(Cursor cursor) {
                String[] pair = new String[2];
                CursorReader r = new CursorReader(cursor);
                pair[0] = r.readString();
                pair[1] = r.readString();
                return pair;
            }
        });
    }

    /**
     * Returns one key per listed message, built by PairKey.join from src and id, and registers a
     * RowTracking that carries the filter. src keeps a row of the second source (2) apart from a
     * row of this table (1) that has the same id. The query and the registrations both run under
     * FolderCounter.lock.
     */
    public List<String> loadIdsForEmails(String[] emails, String path, final Filter2 f, boolean preview, final int threadId) {
        synchronized (FolderCounter.lock) {
            RowReader<String> mapper = new RowReader<String>() {
                @Override
                public String read(Cursor c) {
                    CursorReader r = new CursorReader(c);
                    String src = r.readString();
                    int id = r.readInt();
                    boolean seen = r.readBoolean(false);
                    boolean flagged = r.readBoolean(false);
                    boolean answered = r.readBoolean(false);
                    r.readBoolean(false);
                    String key = PairKey.join(src, "" + id);
                    TrackingOperations.registerRow(key, new RowTracking(key, threadId, seen, flagged, answered, f));
                    return key;
                }
            };
            // These named columns replace the * of the outer wrapper, and their order must match
            // the reads above.
            return buildQueryForAccount(emails, path, threadId, f.filter, preview, f.showHidden, f.showDeliveryReports)
                    .columns("src, id, seen, flagged, answered, hasAttachment").list(mapper);
        }
    }

    /**
     * Updates spamClassActual and spamClassAggregate of every message inside one runInTransaction
     * call.
     */
    public void saveSpamClasses(final List<MessageRecord> messages) {
        runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (MessageRecord message : messages) {
                    updateSpamClasses(message);
                }
            }
        });
    }

    /**
     * Returns which of messageIds already have a row for the account, in the given folder or, with
     * a null path, in any folder. An empty list returns a new empty set without querying.
     */
    public Set<String> findExistingMessageIds(String email, String path, List<String> messageIds) {
        if (AndroidUtils.isEmptyList(messageIds)) {
            return AndroidUtils.newHashSet();
        }
        QueryBuilder q = newQuery();
        filterByFolderForEmail(q, email, path);
        return q.columns("m.messageId").whereIn("m.messageId", messageIds).setOf(Readers.STRING);
    }

    /**
     * A path that AppUtils.parseCategoryId recognises becomes a category filter counted against
     * the constant path; any other path is counted as it is, with no filter.
     */
    public int countUnseen(String[] emails, String path, boolean preview, boolean showHidden, boolean drr) {
        Integer categoryId = AppUtils.parseCategoryId(path);
        MailFilter f;
        String folderPath;
        if (categoryId != null) {
            f = new MailFilter();
            f.categoryId = categoryId;
            folderPath = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
        } else {
            folderPath = path;
            f = null;
        }
        // Hidden rows are already left out by the query builders; this adds only the unseen test.
        return buildQueryForAccount(emails, folderPath, -1, f, preview, showHidden, drr).whereEq("seen", Boolean.FALSE).count();
    }

    public Set<String> findExistingMessageIdsForEmail(String email, List<String> messageIds) {
        return findExistingMessageIds(email, null, messageIds);
    }

    /**
     * Gives one (email, unread count) entry per account that has unseen rows; an account with none
     * is absent from the list rather than listed with zero.
     */
    public List<NamedCount> countUnseenByEmail(List<String> emails, String path, boolean preview, boolean showHidden, boolean drr) {
        return buildQueryForAccount(AndroidUtils.toTypedArray(emails, String.class), path, -1, null, preview, showHidden, drr)
                .columns("email, count(*)").whereEq("seen", Boolean.FALSE)
                .groupBy("email").list(new RowReader<NamedCount>() {
                    @Override
                    public NamedCount read(Cursor cursor) {
                        CursorReader r = new CursorReader(cursor);
                        NamedCount unread = new NamedCount();
                        unread.name = r.readString();
                        unread.count = r.readInt();
                        return unread;
                    }
                });
    }

    /**
     * Same as findExistingMessageIds but matching m.rawUid.
     */
    public Set<String> findExistingRawUids(String email, String path, List<String> rawUids) {
        if (AndroidUtils.isEmptyList(rawUids)) {
            return AndroidUtils.newHashSet();
        }
        QueryBuilder q = newQuery();
        filterByFolderForEmail(q, email, path);
        return q.columns("m.rawUid").whereIn("m.rawUid", rawUids).setOf(Readers.STRING);
    }

    /**
     * The index range is inclusive: startIndex 0 and endIndex 49 give LIMIT 50 OFFSET 0. Rows are
     * ordered by imapUid, and moved rows are skipped.
     */
    public List<com.elmelia.sync.MessageRecord> findSyncEntriesPaged(String email, String path, int startIndex, int endIndex) {
        QueryBuilder q = newQuery();
        filterByRawUidsAndFolder(q, AndroidUtils.listOf(new String[]{email}), path);
        q.orderBy("imapUid").limit(endIndex - startIndex + 1).whereEq("moved", Boolean.FALSE).offset(startIndex);
        return readSyncEntries(q);
    }

    public Set<String> findExistingRawUidsForEmail(String email, List<String> rawUids) {
        return findExistingRawUids(email, null, rawUids);
    }

    /**
     * Reads path, folder name, flagged and size into HeaderEntry name, value, hidden and order, in
     * that order.
     */
    public HeaderEntry getFolderInfo(String id) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        return q.whereEq("m.id", id).columns("f.path, f.name, m.flagged, m.size").single(new RowReader<HeaderEntry>() {
            @Override
            public HeaderEntry read(Cursor cursor) {
                CursorReader r = new CursorReader(cursor);
                HeaderEntry info = new HeaderEntry();
                info.name = r.readString();
                info.value = r.readString();
                info.hidden = r.readBoolean(info.hidden);
                info.order = r.readInt();
                return info;
            }
        });
    }

    /**
     * Same inclusive paging as findSyncEntriesPaged but fixed to the constant path and ordered by
     * orderDate; moved rows are not excluded here.
     */
    public List<com.elmelia.sync.MessageRecord> findSyncEntriesByOrder(String email, int startIndex, int endIndex) {
        QueryBuilder q = newQuery();
        filterByRawUidsAndFolder(q, AndroidUtils.listOf(new String[]{email}), "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
        q.columns(columnsOf("m")).orderBy("orderDate").limit(endIndex - startIndex + 1).offset(startIndex);
        return readSyncEntries(q);
    }

    /**
     * Every id in the table across accounts, as a list in database order.
     */
    public List<String> listAllIds() {
        return newQuery().from(tableName()).columns("id").list(Readers.STRING);
    }

    /**
     * Ids in all accounts with orderDate earlier than date, leaving out messages whose folder path
     * is FolderUtils.RETAINED_PATH.
     */
    public String[] findIdsOlderThan(Date date) {
        QueryBuilder folderIds = newQuery().from(FOLDERS_TABLE).columns("id").whereEq("path", FolderUtils.RETAINED_PATH);
        return newQuery().columns("id").from(MESSAGES_TABLE).whereRaw("orderDate < ?", DbUtils.dateToString(date))
                .whereNotInQuery("fid", folderIds).toArray(String.class, Readers.STRING);
    }

    /**
     * Highest threadId in the table, across all accounts.
     */
    public int getMaxThreadId() {
        return newQuery().from(MESSAGES_TABLE).columns("MAX(threadId)").single(Readers.INTEGER).intValue();
    }

    /**
     * Streams the list query's rows to callback. threaded uses the grouped thread query and sorts
     * on searchColumns; otherwise the flat query sorts on bare column names. startIndex and
     * endIndex are both inclusive, as applyPaging shows.
     */
    public void forEachMessage(String[] emails, String path, boolean threaded, int threadId, int startIndex, int endIndex, Filter2 f,
            RowCallback<MessageRecord> callback) {
        MailFilter filter = f.filter;
        SortMode sort = f.sortMode;
        boolean showHidden = f.showHidden;
        boolean drr = f.showDeliveryReports;
        RowReader<MessageRecord> reader = rowReader;
        if (threaded) {
            QueryBuilder q = buildThreadedQuery(emails, path, filter, showHidden, drr, false);
            SortingHelper.apply(q, sort, searchColumns);
            applyPaging(q, startIndex, endIndex);
            q.forEach(reader, callback);
        } else {
            QueryBuilder q = buildQueryForAccount(emails, path, threadId, filter, false, showHidden, drr);
            new ColumnValues();
            ColumnValues columns = new ColumnValues();
            columns.subject = "subject";
            // from and to are SQL keywords, hence the brackets.
            // from holds the senders Base64-encoded; the sender sorts on its plain copy.
            columns.from = "[searchableFrom]";
            columns.to = "[to]";
            columns.flagged = "flagged";
            columns.seen = "seen";
            columns.hasAttachment = "hasAttachment";
            columns.size = "size";
            // With no thread chosen, snoozed rows sort by snoozedUntil; inside one thread only
            // orderDate is used.
            if (threadId == -1) {
                columns.values = AndroidUtils.arrayOf(new String[]{String.format("IFNULL(%s, %s)", "snoozedUntil", "orderDate")});
            } else {
                columns.values = AndroidUtils.arrayOf(new String[]{"orderDate"});
            }
            SortingHelper.apply(q, sort, columns);
            applyPaging(q, startIndex, endIndex);
            q.forEach(reader, callback);
        }
    }

    /**
     * Logs the call through Track under the Bug tag, then takes the batch path with a one-element
     * list.
     */
    public void addMessage(String email, String folderPath, MessageRecord message) {
        logBug("add(%s, %s)", email, folderPath);
        addMessages(email, folderPath, AppUtils.asList(new MessageRecord[]{message}));
    }

    /**
     * Path of the folder holding the message with this id.
     */
    public String getFolderPath(String id) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        return q.whereEq("m.id", id).columns("f.path").single(Readers.STRING);
    }

    /**
     * Computes senderAddressPart for every message first, then saves them batch by batch through
     * applyFolderForMessage, which skips rawUids already in the folder. The partial-download
     * notice then goes out for every message in the list, including any that were skipped.
     */
    public void addMessages(final String email, final String folderPath, List<MessageRecord> messages) {
        for (MessageRecord message : messages) {
            // senderAddressPart is the column assignCategory matches senders against.
            message.senderAddressPart = AppUtils.getSenderAddressPart(message);
        }
        processInBatches(messages, new ActionListener<List<MessageRecord>>() {
            @Override
            public void execute(List<MessageRecord> batch) {
                applyFolderForMessages(email, folderPath, batch);
            }
        });
        notifyPartialDownloads(email, folderPath, messages);
    }

    /**
     * Earliest orderDate in the folder, or in the whole account when path is null.
     */
    public Date getOldestOrderDate(String email, String path) {
        QueryBuilder q = newQuery();
        filterByFolderForEmail(q, email, path);
        return q.columns("MIN(orderDate)").single(Readers.DATE);
    }

    /**
     * Earliest orderDate among the listed ids of the account.
     */
    public Date getOldestOrderDateOf(String email, List<String> ids) {
        QueryBuilder q = newQuery();
        filterByFolderForEmail(q, email, null);
        return q.columns("MIN(orderDate)").whereIn("m.id", ids).single(Readers.DATE);
    }

    /**
     * A row with movePending true is kept out of the trash and the normal folder views of
     * filterByFolderType.
     */
    public void setMovePending(List<String> ids, final boolean isPending) {
        processInBatches(ids, new ActionListener<List<String>>() {
            @Override
            public void execute(List<String> list) {
                newQuery().update(MESSAGES_TABLE).set("movePending", isPending).whereIn("id", list).execute();
            }
        });
    }

    /**
     * Earliest snoozedUntil among snoozed rows that have one set, across all accounts.
     */
    public Date getNextSnoozeDate() {
        QueryBuilder q = newQuery();
        q.from(MESSAGES_TABLE);
        q.whereEq("snoozed", Boolean.TRUE);
        q.whereNotNull("snoozedUntil");
        q.columns(QueryBuilder.min("snoozedUntil"));
        return q.single(Readers.DATE);
    }

    /**
     * Sets deletedOnPhone and deletePending to true in each batch; findAllPendingDeletes then
     * lists the rows, and the normal folder views leave them out.
     */
    public void markDeleted(String[] ids) {
        processArrayInBatches(ids, new ActionListener<List<String>>() {
            @Override
            public void execute(List<String> list) {
                QueryBuilder q = newQuery().update(MESSAGES_TABLE);
                Boolean value = Boolean.TRUE;
                q.set("deletedOnPhone", value).set("deletePending", value).whereIn("id", list).execute();
            }
        });
    }

    /**
     * Path of the folder holding the message with this id.
     */
    public String findFolderPath(String id) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        return q.columns("f.path").whereEq("m.id", id).single(Readers.STRING);
    }

    /**
     * Points fid from the source folder to the target, creating the target folder entry when
     * folderCache has none; listed rows that are not in the source folder stay where they are. The
     * source folder must exist, because source.id is read without a null check.
     */
    public void moveMessages(String email, String fromPath, String toPath, String[] ids) {
        database.beginTransaction();
        try {
            FolderRecord source = folderCache.getFolder(email, fromPath);
            FolderRecord existing = folderCache.getFolder(email, toPath);
            FolderRecord target = existing == null ? createFolderEntry(email, toPath) : existing;
            // Both folder ids are bound as strings.
            newQuery().update(MESSAGES_TABLE).set("fid", "" + target.id).whereEq("fid", "" + source.id).whereInArray("id", ids).execute();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * key gets the folder path and value the message's rawUid.
     */
    public KeyValue getLocation(int id) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        return q.columns("f.path, m.rawUid").whereEq("m.id", id).single(new RowReader<KeyValue>() {
            @Override
            public KeyValue read(Cursor cursor) {
                CursorReader r = new CursorReader(cursor);
                KeyValue location = new KeyValue();
                location.key = r.readString();
                location.value = r.readString();
                return location;
            }
        });
    }

    /**
     * Across all accounts, rows with both deletePending and deletedOnPhone true. groupKey gets the
     * path, address gets the id, and flagged gets deletedOnPhone, which is true for every row the
     * filter lets through.
     */
    public List<RecipientInfo> findAllPendingDeletes() {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        QueryBuilder selected = q.columns("f.path, m.id, m.deletedOnPhone");
        Boolean value = Boolean.TRUE;
        return selected.whereEq("deletePending", value).whereEq("deletedOnPhone", value).list(new RowReader<RecipientInfo>() {
            @Override
            public RecipientInfo read(Cursor cursor) {
                CursorReader r = new CursorReader(cursor);
                RecipientInfo pending = new RecipientInfo();
                pending.groupKey = r.readString();
                pending.address = r.readString();
                pending.flagged = r.readBoolean(pending.flagged);
                return pending;
            }
        });
    }

    /**
     * The deletedOnPhone test is the opposite of findAllPendingDeletes: deletePending true with
     * deletedOnPhone false, for one account, so flagged is false on every row.
     */
    public List<RecipientInfo> findPendingDeletesFor(String email) {
        return findPendingDeletes(email, "f.path, m.id, m.deletedOnPhone").list(new RowReader<RecipientInfo>() {
            @Override
            public RecipientInfo read(Cursor cursor) {
                CursorReader r = new CursorReader(cursor);
                RecipientInfo pending = new RecipientInfo();
                pending.groupKey = r.readString();
                pending.address = r.readString();
                pending.flagged = r.readBoolean(pending.flagged);
                return pending;
            }
        });
    }

    /**
     * Counts the same rows findPendingDeletesFor lists.
     */
    public int countPendingDeletes(String email) {
        return findPendingDeletes(email, null).count();
    }

    /**
     * rawUids of the account's rows that are pending delete but not yet deleted on the phone.
     */
    public List<String> findPendingDeleteRawUids(String email) {
        QueryBuilder q = newQuery();
        filterByFolderForEmail(q, email, null);
        return q.columns("rawUid").whereEq("deletePending", Boolean.TRUE).whereEq("deletedOnPhone", Boolean.FALSE)
                .list(Readers.STRING);
    }

    /**
     * Counts every new-mail row in the view, then lists at most five of them ordered by m.id. The
     * count is taken before limit and order are added, so it covers all matching rows. The
     * transaction keeps the count and the list reading the same data.
     */
    public NewMailInfo.Summary getNewMailSummary(String email, String path) {
        NewMailInfo.Summary summary = new NewMailInfo.Summary();
        beginTransaction();
        try {
            QueryBuilder q = newQuery();
            joinFoldersAndMessages(q);
            // A null path becomes the constant path with a suffix; NewMail mode skips the
            // disposition-report test in filterByFolderType.
            filterByFolderType(q, path == null ? "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}/1" : path, NotifyMode.NewMail);
            // A null email leaves out the account condition, so every account is counted.
            if (email != null) {
                filterByFolderPath(q, email);
            }
            q.whereEq("newMail", Boolean.TRUE);
            excludeHidden(q);
            summary.count = q.count();
            q.limit(5);
            q.orderBy("m.id");
            q.selectFields("m.id, m.email", "f.path", "f.name", "m.[from]", "m.subject");
            summary.items = q.list(new RowReader<NewMailInfo.Item>() {
                @Override
                public NewMailInfo.Item read(Cursor cursor) {
                    CursorReader r = new CursorReader(cursor);
                    NewMailInfo.Item item = new NewMailInfo.Item();
                    item.id = r.readInt();
                    item.email = r.readString();
                    item.path = r.readString();
                    item.folderName = r.readString();
                    // The from column holds several addresses; only the first one, or null when
                    // there are none, is kept.
                    item.from = AndroidUtils.firstOrNull(readStringArray(r));
                    item.subject = r.readString();
                    // Built from "1" and the id, the same key form rows of this table get in the
                    // list queries.
                    item.uid = PairKey.of("1", "" + item.id).toString();
                    return item;
                }
            });
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
        return summary;
    }

    /**
     * Maps path to header and id to uid, then each value and pending pair: seen to seen,
     * seenPending to isNew, flagged to hasAttachment, flaggedPending to pending, answered to
     * isDraft, answeredPending to isMarked. clearPendingFlags reads isNew, pending and isMarked
     * back with these meanings.
     */
    public MessageFilter[] findPendingFlags(String email) {
        return selectPendingFlags(email, "f.path, m.id, m.seen, m.seenPending, m.flagged, m.flaggedPending, m.answered, m.answeredPending")
                .toArray(MessageFilter.class, new RowReader<MessageFilter>() {
                    @Override
                    public MessageFilter read(Cursor cursor) {
                        CursorReader r = new CursorReader(cursor);
                        MessageFilter flags = new MessageFilter();
                        flags.header = r.readString();
                        flags.uid = r.readInt();
                        flags.seen = r.readBoolean(flags.seen);
                        flags.isNew = r.readBoolean(flags.isNew);
                        flags.hasAttachment = r.readBoolean(flags.hasAttachment);
                        flags.pending = r.readBoolean(flags.pending);
                        flags.isDraft = r.readBoolean(flags.isDraft);
                        flags.isMarked = r.readBoolean(flags.isMarked);
                        return flags;
                    }
                });
    }

    @Override
    protected MessageRecord readEntity(CursorReader r) {
        MessageRecord m = new MessageRecord();
        m.id = r.readInt();
        m.account = r.readString();
        m.hidden = r.readBoolean(m.hidden);
        m.deleted = r.readBoolean(m.deleted);
        m.pending = r.readBoolean(m.pending);
        m.remoteUid = r.readString();
        m.uid = r.readInt();
        m.subject = r.readString();
        m.fromAddresses = readStringArray(r);
        m.toAddresses = readStringArray(r);
        m.ccAddresses = readStringArray(r);
        m.bccAddresses = readStringArray(r);
        m.attachmentNames = readStringArray(r);
        m.sentDate = r.readDate();
        m.receivedDate = r.readDate();
        m.internalDate = r.readDate();
        m.createdDate = r.readDate();
        m.seen = r.readBoolean(m.seen);
        m.flagged = r.readBoolean(m.flagged);
        m.answered = r.readBoolean(m.answered);
        m.hasAttachment = r.readBoolean(m.hasAttachment);
        m.size = r.readInt();
        // Four columns are skipped here; they still take up positions, so removing a skip shifts
        // every later read.
        r.skip();
        r.skip();
        r.skip();
        r.skip();
        m.itemId = r.readString();
        m.threadInfo.messageId = r.readString();
        m.threadInfo.inReplyTo = r.readString();
        m.threadInfo.references = r.readString();
        m.threadInfo.threadId = r.readInt();
        ThreadInfo threadInfo = m.threadInfo;
        threadInfo.headersWereRead = r.readBoolean(threadInfo.headersWereRead);
        m.rawHeaders = r.readString();
        m.priority = r.readInt();
        m.itemClass = r.readString();
        m.senderIP = r.readString();
        m.spamStatus = readSpamClass(r);
        m.spamAction = readSpamClass(r);
        m.spamSource = readSpamClass(r);
        m.spamReason = readSpamClass(r);
        m.spamUser = readSpamClass(r);
        m.spamFeedback = readSpamClass(r);
        // isStarred holds the moved column and isDraft holds pendingSpamTraining, the same mapping
        // bindValues writes back.
        m.isStarred = r.readBoolean(m.isStarred);
        m.isDraft = r.readBoolean(m.isDraft);
        m.dispositionReport = r.readBoolean(m.dispositionReport);
        m.sentMessageId = r.readString();
        m.folderId = r.readInt();
        m.hasSendReceipt = r.readBoolean(m.hasSendReceipt);
        m.hasReadReceipt = r.readBoolean(m.hasReadReceipt);
        // unread is the newMail column and position is categoryId.
        m.unread = r.readBoolean(m.unread);
        m.position = r.readInt();
        m.senderAddressPart = r.readString();
        m.reminderDate = r.readDate();
        // The stored disposition text is turned back into a DispositionHolder by
        // AppUtils.createDispositionInfo.
        m.dispositionRequest = AppUtils.createDispositionInfo(r.readString());
        m.digestUrl = r.readString();
        m.hasBoundSentMail = r.readBoolean(m.hasBoundSentMail);
        // sortKey holds listUnsubscribe and extraInfo holds snippet, as bindValues writes them.
        m.sortKey = r.readString();
        m.extraInfo = r.readString();
        return m;
    }

    /**
     * Counts the rows findPendingFlags returns for the account.
     */
    public int countPendingFlags(String email) {
        return selectPendingFlags(email, null).count();
    }

    /**
     * Clears both delete markers batch by batch and returns the folder paths of each batch,
     * joined; a path shows more than once when its messages fall into several batches.
     */
    public List<String> restoreDeleted(String... ids) {
        final List<String> paths = AndroidUtils.newArrayList();
        processArrayInBatches(ids, new ActionListener<List<String>>() {
            @Override
            public void execute(List<String> list) {
                paths.addAll(restoreDeletedBatch(list));
            }
        });
        return paths;
    }

    /**
     * Folder paths are read before the flags are cleared. Each path comes from the batch's
     * distinct fids, so it shows once per batch.
     */
    protected List<String> restoreDeletedBatch(List<String> ids) {
        QueryBuilder folderIds = newQuery().from(MESSAGES_TABLE).columns("DISTINCT fid").whereIn("id", ids);
        List<String> paths = newQuery().from(FOLDERS_TABLE).columns("path").whereInQuery("id", folderIds).list(Readers.STRING);
        QueryBuilder update = dbRow().whereIn("id", ids);
        Boolean value = Boolean.FALSE;
        update.set("deletedOnPhone", value).set("deletePending", value).execute();
        return paths;
    }

    /**
     * Runs mapper over each batch and concatenates the results in batch order; an empty list
     * returns a new empty list and mapper is not called.
     */
    public <T> List<T> processInBatchesResult(List<String> ids, final ListMapper<T> mapper) {
        if (AndroidUtils.isEmptyList(ids)) {
            return AndroidUtils.newArrayList();
        }
        final List<T> result = AndroidUtils.newArrayList();
        processInBatches(ids, new ActionListener<List<String>>() {
            @Override
            public void execute(List<String> batch) {
                result.addAll(mapper.map(batch));
            }
        });
        return result;
    }

    /**
     * At most 30 rows whose senderIP is set and whose spamClassIP still holds the Nil code.
     */
    public List<SpamEntry> findUnclassifiedSenderIps() {
        return newQuery().from(MESSAGES_TABLE).selectFields("id", "senderIP").whereEq("spamClassIP", SpamVerdict.toCode(SpamVerdict.Nil)).whereNotNull("senderIP")
                .limit(30).list(new RowReader<SpamEntry>() {
                    @Override
                    public SpamEntry read(Cursor cursor) {
                        CursorReader r = new CursorReader(cursor);
                        SpamEntry row = new SpamEntry();
                        row.id = r.readInt();
                        row.text = r.readString();
                        return row;
                    }
                });
    }

    /**
     * Clears newMail for new rows in the folder view. id -1 clears every such row; otherwise only
     * that id, or with upToId every id up to and including it, so id 40 with upToId clears new
     * rows 1 to 40. A combined-inbox email drops the account condition, and root-child paths also
     * apply the filter AppUtils.createFilter builds from the original email.
     */
    public void clearNewMail(String email, String path, int id, boolean upToId) {
        MailFilter f;
        if (FolderUtils.isRootChildFolder(path)) {
            f = AppUtils.createFilter(email, path);
        } else {
            f = null;
        }
        if (AppUtils.isCombinedInbox(email)) {
            email = null;
        }
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        // A null path falls back to a different constant path from the one getNewMailSummary uses.
        filterByFolderType(q, path == null ? "{ECF19938-A0F4-4a69-B382-38B546968C63}" : path, NotifyMode.NewMail);
        if (email != null) {
            filterByFolderPath(q, email);
        }
        if (id != -1) {
            if (upToId) {
                q.whereRaw("m.id <= ?", id);
            } else {
                q.whereRaw("m.id = ?", id);
            }
        }
        q.whereEq("newMail", Boolean.TRUE);
        q.columns("m.id");
        if (f != null) {
            applyFilter(q, f);
        }
        // Runs as one UPDATE whose id list is the selection above as a subquery.
        QueryBuilder update = dbRow();
        update.set("newMail", Boolean.FALSE);
        update.whereInQuery("id", q);
        update.execute();
    }

    /**
     * Collects id, email, rawUid and messageId for each listed id, batch by batch, in batch order.
     */
    public List<MessageReferences.Entry> findReferences(String[] ids) {
        final List<MessageReferences.Entry> result = AndroidUtils.newArrayList();
        processArrayInBatches(ids, new ActionListener<List<String>>() {
            @Override
            public void execute(List<String> list) {
                result.addAll(findReferencesBatch(list));
            }
        });
        return result;
    }

    protected List<MessageReferences.Entry> findReferencesBatch(List<String> ids) {
        return rowQuery().whereIn("id", ids).selectFields("id", "email", "rawUid", "messageId")
                .list(new RowReader<MessageReferences.Entry>() {
                    @Override
                    public MessageReferences.Entry read(Cursor cursor) {
                        CursorReader r = new CursorReader(cursor);
                        MessageReferences.Entry entry = new MessageReferences.Entry();
                        entry.id = r.readString();
                        entry.email = r.readString();
                        entry.rawUid = r.readString();
                        entry.messageId = r.readString();
                        return entry;
                    }
                });
    }

    /**
     * Replaces the category rows for these senders (delete, then insert one row per sender in
     * lower case), then moves matching messages to the category; everything runs in one
     * transaction.
     */
    public void assignCategory(List<String> senders, int categoryId) {
        beginTransaction();
        try {
            // This builder carries only the WHERE condition that deleteWhere uses.
            QueryBuilder where = new QueryBuilder();
            where.whereIn("sender", senders);
            ActiveRecord.deleteWhere(database, CategoryToSenderRow.class, where);
            List<CategoryToSenderRow> rows = AndroidUtils.newArrayList();
            for (String sender : senders) {
                CategoryToSenderRow row = new CategoryToSenderRow();
                row.categoryId = categoryId;
                row.sender = AndroidUtils.toLowerCase(sender);
                rows.add(row);
            }
            ActiveRecord.insertAll(database, rows);
            QueryBuilder q = newQuery();
            q.update(MESSAGES_TABLE);
            q.set("categoryId", categoryId);
            q.whereIn("senderAddressPart", senders);
            // Rows already in this category are left out of the update.
            q.whereNot("categoryId", categoryId);
            q.execute();
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * rawUids of the folder, or of the whole account for a null path, in ascending orderDate.
     */
    public List<String> findRawUidsByOrderDate(String email, String path) {
        QueryBuilder q = newQuery();
        filterByFolderForEmail(q, email, path);
        q.columns("rawUid").orderBy("orderDate");
        return q.list(new StringRowReader());
    }

    @Override
    protected void bindValues(QueryBuilder v, MessageRecord m) {
        v.put("email", m.account);
        v.put("hidden", m.hidden);
        v.put("deletedOnPhone", m.deleted);
        v.put("deletePending", m.pending);
        v.put("rawUid", m.remoteUid);
        v.put("imapUid", m.uid);
        v.put("subject", m.subject);
        // Address arrays are stored as joined Base64 text; the searchable columns below hold the
        // comma-joined copies that applyFilter's LIKE tests match.
        v.put("[from]", DbUtils.joinArray(m.fromAddresses));
        v.put("[to]", DbUtils.joinArray(m.toAddresses));
        v.put("[cc]", DbUtils.joinArray(m.ccAddresses));
        v.put("[bcc]", DbUtils.joinArray(m.bccAddresses));
        v.put("replyTo", DbUtils.joinArray(m.attachmentNames));
        v.put("[sentDate]", DbUtils.dateToString(m.sentDate));
        v.put("receivedDate", DbUtils.dateToString(m.receivedDate));
        v.put("receivedHeaderDate", DbUtils.dateToString(m.internalDate));
        v.put("orderDate", DbUtils.dateToString(m.createdDate));
        v.put("seen", m.seen);
        v.put("flagged", m.flagged);
        v.put("answered", m.answered);
        v.put("hasAttachment", m.hasAttachment);
        v.put("size", m.size);
        v.put("searchableFrom", joinAddresses(m.fromAddresses));
        v.put("searchableTo", joinAddresses(m.toAddresses));
        v.put("searchableCc", joinAddresses(m.ccAddresses));
        v.put("searchableBcc", joinAddresses(m.bccAddresses));
        v.put("replUid", m.itemId);
        v.put("messageId", m.threadInfo.messageId);
        v.put("inReplyTo", m.threadInfo.inReplyTo);
        v.put("[references]", m.threadInfo.references);
        v.put("threadId", m.threadInfo.threadId);
        v.put("threadHeadersWereRead", m.threadInfo.headersWereRead);
        v.put("headers", m.rawHeaders);
        v.put("importance", m.priority);
        v.put("itemClass", m.itemClass);
        v.put("senderIP", m.senderIP);
        // Each spam verdict is stored as its SpamVerdict code.
        v.put("spamClassIP", spamClassId(m.spamStatus));
        v.put("spamClassContent", spamClassId(m.spamAction));
        v.put("spamClassSender", spamClassId(m.spamSource));
        v.put("spamClassActual", spamClassId(m.spamReason));
        v.put("spamClassAggregate", spamClassId(m.spamUser));
        v.put("trainingSpamClass", spamClassId(m.spamFeedback));
        v.put("moved", m.isStarred);
        v.put("pendingSpamTraining", m.isDraft);
        v.put("isDispositionReport", m.dispositionReport);
        v.put("sentMessageId", m.sentMessageId);
        v.put("fid", m.folderId);
        v.put("encrypted", m.hasSendReceipt);
        v.put("signed", m.hasReadReceipt);
        v.put("newMail", m.unread);
        v.put("categoryId", m.position);
        v.put("senderAddressPart", m.senderAddressPart);
        DispositionHolder notification = m.dispositionRequest;
        // dispositionNotificationTo is put only when the record carries a request.
        if (notification != null) {
            v.put("dispositionNotificationTo", notification.text);
        }
        v.put("saneBoxDigestUrl", m.digestUrl);
        v.put("hasBoundSentMail", m.hasBoundSentMail);
        v.put("listUnsubscribe", m.sortKey);
        v.put("snippet", m.extraInfo);
    }

    /**
     * Clears hasBoundSentMail on rows whose sentMessageId is in the given subquery; such
     * disposition reports then show again in normal views.
     */
    public void clearBoundSentMail(QueryBuilder sentMessageIds) {
        QueryBuilder q = newQuery();
        q.update(MESSAGES_TABLE);
        q.whereInQuery("sentMessageId", sentMessageIds);
        q.set("hasBoundSentMail", Boolean.FALSE);
        q.execute();
    }

    /**
     * Distinct senderAddressPart values of the listed ids.
     */
    public List<String> findSenderAddresses(String[] ids) {
        QueryBuilder q = newQuery();
        q.from(MESSAGES_TABLE);
        q.columns("DISTINCT senderAddressPart");
        q.whereInArray("id", ids);
        return q.list(Readers.STRING);
    }

    /**
     * Unhides every hidden row of the folder, or of the whole account for a null path;
     * excludeHidden otherwise drops these rows from every list and count.
     */
    public void showHiddenMessages(String email, String path) {
        logBug("show(%s, %s)", email, path);
        QueryBuilder q = newQuery();
        filterByFolderForEmail(q, email, path);
        q.columns("m.id").whereRaw("m.hidden = 'true'");
        newQuery().update(MESSAGES_TABLE).set("hidden", "false").whereInQuery("id", q).execute();
    }

    /**
     * Resets only the pending markers a row reports (isNew to seenPending, pending to
     * flaggedPending, isMarked to answeredPending), one UPDATE per row, inside one transaction.
     */
    public void clearPendingFlags(MessageFilter[] rows) {
        database.beginTransaction();
        try {
            for (MessageFilter row : rows) {
                QueryBuilder q = newQuery();
                q.update(MESSAGES_TABLE).whereEq("id", "" + row.uid);
                if (row.isNew) {
                    q.set("seenPending", "false");
                }
                if (row.pending) {
                    q.set("flaggedPending", "false");
                }
                if (row.isMarked) {
                    q.set("answeredPending", "false");
                }
                q.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Flag summaries of the account's rows in the constant path whose spamClassAggregate is the
     * Spam code.
     */
    public List<MessageFlagsRow> findSpamFlags(String email) {
        QueryBuilder q = newQuery();
        filterByFolderForEmail(q, email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
        return q.columns("m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending")
                .whereEq("m.spamClassAggregate", SpamVerdict.toCode(SpamVerdict.Spam)).list(MessageFlagsRow.READER);
    }

    /**
     * Splits ids into batches and snoozes each batch until the given date through snoozeMessages.
     */
    public void snooze(String email, String path, String[] ids, final Date until) {
        TrackingOperations.checkLock();
        processArrayInBatches(ids, new ActionListener<List<String>>() {
            @Override
            public void execute(List<String> list) {
                snoozeMessages(list, until);
            }
        });
    }

    public void clearCache(String key) {}

    /**
     * Thread ids of the listed messages, in batch order; null threadIds are dropped and duplicates
     * are kept.
     */
    public Collection<String> findThreadIds(List<String> ids) {
        return processInBatchesResult(ids, new ListMapper<String>() {
            @Override
            public List<String> map(List<String> batch) {
                return findThreadIdsBatch(batch);
            }
        });
    }

    /**
     * Checks the account across all its folders.
     */
    public boolean existsRawUidForEmail(String email, String rawUid) {
        return existsRawUid(email, null, rawUid);
    }

    /**
     * threadId values are returned as strings.
     */
    protected List<String> findThreadIdsBatch(List<String> ids) {
        return newQuery().from(MESSAGES_TABLE).columns("threadId").whereIn("id", ids).whereNotNull("threadId")
                .list(Readers.STRING);
    }

    /**
     * True when at least one matching row exists: a COUNT over the account and, when path is not
     * null, the folder.
     */
    public boolean existsRawUid(String email, String path, String rawUid) {
        QueryBuilder q = newQuery();
        filterByFolderForEmail(q, email, path);
        return q.columns("COUNT(*)").whereRaw("m.rawUid = ?", rawUid).readInteger().intValue() != 0;
    }

    /**
     * Non-hidden rows of the folder whose ids fall between fromId and toId as Ranges.Between
     * defines the range.
     */
    public List<MessageRecord> findRange(String email, String path, int fromId, int toId) {
        QueryBuilder q = newQuery();
        filterByFolderForEmail(q, email, path);
        excludeHidden(q);
        Ranges.Between.apply(q, "m.id", fromId, toId);
        return q.columns(columnsOf("m")).listAll();
    }

    @Override
    protected String[] columnNames() {
        return MessageSchema.Columns.ALL_COLUMNS;
    }

    /**
     * Rows among the listed ids whose spamClassActual differs from the verdict's code.
     */
    public List<MessageRecord> findWithSpamClassOtherThan(List<String> ids, SpamVerdict verdict) {
        return rowQuery().whereIn("id", ids).whereNot("spamClassActual", spamClassId(verdict)).listAll();
    }

    /**
     * Clears both delete markers of one row by id.
     */
    public void undelete(MessageRecord message) {
        QueryBuilder q = dbRow();
        Boolean value = Boolean.FALSE;
        q.set("deletedOnPhone", value).set("deletePending", value).whereEq("id", message.id).execute();
    }

    /**
     * Hard-deletes the rows batch by batch.
     */
    public void deleteByIds(String[] ids) {
        processArrayInBatches(ids, new ActionListener<List<String>>() {
            @Override
            public void execute(List<String> list) {
                deleteMessages(list);
            }
        });
    }

    /**
     * Number of messages in the account's folder.
     */
    public int countInFolder(String email, String path) {
        QueryBuilder q = newQuery();
        filterByRawUidsAndFolder(q, AndroidUtils.listOf(new String[]{email}), path);
        return q.columns("COUNT(m.id)").readInteger();
    }

    /**
     * Hard-deletes the account's rows with these rawUids through an id subquery; an empty list
     * returns at once.
     */
    public void deleteByRawUids(String email, List<String> rawUids) {
        if (AndroidUtils.isEmptyList(rawUids)) {
            return;
        }
        QueryBuilder q = newQuery();
        QueryBuilder ids = selectByRawUid(email, rawUids);
        q.delete().from(MESSAGES_TABLE).whereInQuery("id", ids).execute();
    }

    public void deleteByRawUidArray(String email, String[] rawUids) {
        deleteByRawUids(email, AndroidUtils.toList(rawUids));
    }

    /**
     * Ids of the account's rows with orderDate earlier than date.
     */
    public String[] findIdsBefore(String email, Date date) {
        return newQuery().from(MESSAGES_TABLE).columns("id").whereEq("email", email)
                .whereRaw("orderDate < ?", DbUtils.dateToString(date))
                .toArray(String.class, new RowReader<String>() {
                    @Override
                    public String read(Cursor cursor) {
                        return cursor.getString(0);
                    }
                });
    }

    /**
     * Hard-deletes rows by replUid in batches; the replUid match has no account condition.
     */
    public void deleteByReplUids(String email, List<String> replUids) {
        processInBatches(replUids, new ActionListener<List<String>>() {
            @Override
            public void execute(List<String> list) {
                newQuery().delete().from(MESSAGES_TABLE).whereIn("replUid", list).execute();
            }
        });
    }

    /**
     * Local ids for the account's rawUids, batch by batch; rawUids with no row are simply missing
     * from the result.
     */
    public List<String> findIdsForRawUids(final String email, List<String> rawUids) {
        return processInBatchesResult(rawUids, new ListMapper<String>() {
            @Override
            public List<String> map(List<String> batch) {
                return findIdsByRawUid(email, batch);
            }
        });
    }

    /**
     * index is used as the OFFSET with LIMIT 1 over ascending orderDate, so index 0 is the oldest
     * match; past the end it returns null.
     */
    public MessageRecord findMessageAt(String email, String path, int index, MailFilter f, SortMode sort) {
        QueryBuilder q = newQuery();
        applyMessageFilters(q, asArray(email), path, f);
        return findOldestByOrderDate(q, index);
    }

    /**
     * Flag summaries of messages in the folder view whose threadId is listed.
     */
    private List<MessageFlagsRow> findThreadSummaries(String email, String folderPath, List<String> threadIds) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        filterByFolder(q, folderPath);
        q.columns("m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending");
        q.whereIn("threadId", threadIds);
        return q.list(MessageFlagsRow.READER);
    }

    /**
     * Stores "true" or "false" in the chosen flag column. Any flag other than SEEN, FLAGGED or
     * ANSWERED throws before anything is written.
     */
    private void setFlagValue(List<String> ids, Flags.Flag flag, boolean value, boolean restoreChangedWhenFailed) {
        QueryBuilder q = newQuery();

        if (flag == Flags.Flag.SEEN) {
            q.set("seen", "" + value);
        } else if (flag == Flags.Flag.FLAGGED) {
            q.set("flagged", "" + value);
        } else if (flag == Flags.Flag.ANSWERED) {
            q.set("answered", "" + value);
        } else {
            throw new RuntimeException("Unknown flag: " + flag);
        }

        q.update(MESSAGES_TABLE).whereIn("id", ids).execute();
    }

    private void notifyPartialDownloads(String email, String folderPath, List<MessageRecord> messages) {
        for (MessageRecord message : messages) {
            notifyPartialDownload(email, folderPath, message);
        }
    }

    /**
     * Passes the local id as a string and createdDate as the date.
     */
    private void notifyPartialDownload(String email, String folderPath, MessageRecord message) {
        dependencies.getInstance(PartialDownloadListener.class).onPartialReceived(email, folderPath, "" + message.id, message.createdDate);
    }

    /**
     * Splits a stored address column into its parts with DbUtils.splitBase64.
     */
    public static String[] readStringArray(CursorReader r) {
        return DbUtils.splitBase64(r.readString());
    }

    /**
     * Only spamClassActual and spamClassAggregate are written; the other spam columns keep their
     * values.
     */
    private void updateSpamClasses(MessageRecord mi) {
        dbRow().whereEq("id", mi.id).set("spamClassActual", spamClassId(mi.spamReason)).set("spamClassAggregate", spamClassId(mi.spamUser)).execute();
    }

    /**
     * Booleans in these columns are compared as the text 'true' and 'false', as in the other raw
     * conditions here.
     */
    private void excludeHidden(QueryBuilder q) {
        q.whereRaw("m.hidden = 'false'");
    }

    /**
     * Builds the inner row set for the list queries. Both branches start from joined,
     * folder-filtered, non-hidden rows with bodyColumns. When a second source applies (allEmails
     * with drr, or not allEmails with both drr and showHidden), a second query over a table named
     * messages with unionBodyColumns is built, each modifier is applied to both, and the two are
     * joined by UNION ALL; otherwise modifiers touch only the first. The result is always wrapped
     * as SELECT * over the subquery.
     */
    private QueryBuilder buildMessageQuery(boolean allEmails, String bodyColumns, String unionBodyColumns, String[] emails, String folderPath, boolean showHidden, boolean drr, final List<QueryModifier> modifiers) {
        QueryBuilder wrapped;

        if (allEmails) {
            wrapped = newQuery();
            joinFoldersAndMessages(wrapped);
            filterByEmails(wrapped, emails);
            filterByFolder(wrapped, folderPath);
            excludeHidden(wrapped);
            wrapped.columns(bodyColumns);

            // threadIds lists the threads present in this folder view; the second source takes
            // rows that share one of those threads.
            if (drr) {
                QueryBuilder threadIds = newQuery();

                joinFoldersAndMessages(threadIds);
                filterByEmails(threadIds, emails);
                filterByFolder(threadIds, folderPath);
                excludeHidden(threadIds);
                threadIds.columns("threadId");

                QueryBuilder message;
                if (FolderUtils.isRootFolder(folderPath)) {
                    if (showHidden) {
                        message = newQuery();
                        message.fromAs("messages", "m");
                        message.columns(unionBodyColumns);
                        message.combineWith("OR");
                        message.whereInQuery("threadId", threadIds);
                        message.whereEq("hasDeliveryReports", true);
                    } else {
                        message = newQuery();
                        message.fromAs("messages", "m");
                        message.columns(unionBodyColumns);
                        message.whereInQuery("threadId", threadIds);
                    }
                } else {
                    message = newQuery();
                    message.fromAs("messages", "m");
                    message.columns(unionBodyColumns);
                    message.whereInQuery("threadId", threadIds);
                }

                // The account condition goes on a wrapper around the second source, so the email
                // column of its select list is what is tested.
                QueryBuilder messageWrapped = newQuery().subquery(message).columns("*").whereInArray("email", emails);

                for (QueryModifier modifier : modifiers) {
                    // One for each query.
                    modifier.apply(wrapped);
                    modifier.apply(messageWrapped);
                }
                // After this, wrapped is the raw UNION ALL text, which the final wrapper selects
                // from.
                wrapped = unionQueries(wrapped, messageWrapped);
            } else {
                for (QueryModifier modifier : modifiers) {
                    modifier.apply(wrapped);
                }
            }
        } else {
            wrapped = newQuery();
            joinFoldersAndMessages(wrapped);
            filterByEmails(wrapped, emails);
            filterByFolder(wrapped, folderPath);
            excludeHidden(wrapped);
            wrapped.columns(bodyColumns);

            if (!drr || !showHidden) {
                for (QueryModifier modifier : modifiers) {
                    modifier.apply(wrapped);
                }
            } else {
                // Second source for the non-allEmails branch: rows linked through folderMessages
                // at one fixed folderId that have delivery reports, limited to the listed
                // accounts.
                QueryBuilder messageWrapped = newQuery().fromAs("folderMessages", "c").fromAs("messages", "m");
                messageWrapped.whereRaw("c.messageId = m.id");
                messageWrapped.whereEq("c.folderId", 268435459);
                messageWrapped.columns(unionBodyColumns);
                messageWrapped.whereEq("hasDeliveryReports", true);
                messageWrapped.whereInArray("email", emails);

                for (QueryModifier modifier : modifiers) {
                    // One for each query.
                    modifier.apply(wrapped);
                    modifier.apply(messageWrapped);
                }
                wrapped = unionQueries(wrapped, messageWrapped);
            }
        }
        // The outer SELECT * lets callers add columns, sorting and paging without touching the
        // union inside.
        return newQuery().subquery(wrapped).columns("*");
    }

    /**
     * Takes the row at position lastIndex in ascending orderDate order, or null when there is
     * none.
     */
    private MessageRecord findOldestByOrderDate(QueryBuilder query, int lastIndex) {
        query.columns(columnsOf("m"));
        query.orderBy("orderDate");
        query.limit(1);
        query.offset(lastIndex);
        List<MessageRecord> found = query.listAll();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Subquery of the account's ids for the given rawUids, used as an IN source by
     * deleteByRawUids.
     */
    private QueryBuilder selectByRawUid(String email, List<String> rawUids) {
        QueryBuilder q = newQuery();
        q.columns("id").from(MESSAGES_TABLE).whereEq("email", email).whereIn("rawUid", rawUids);
        return q;
    }

    /**
     * Only the first email decides; when it is the combined-inbox marker, filterByEmails widens
     * the filter to every account.
     */
    private boolean isAllEmails(String[] emails) {
        return AppUtils.isCombinedInbox(AndroidUtils.firstOrNull(emails));
    }

    /**
     * Joins, then filters by accounts and folder view, then applies the MailFilter conditions.
     */
    private void applyMessageFilters(QueryBuilder q, String[] emails, String folderPath, MailFilter f) {
        joinFoldersAndMessages(q);
        filterByEmails(q, emails);
        filterByFolder(q, folderPath);
        applyFilter(q, f);
    }

    /**
     * Comma join with f.id = m.fid in the WHERE clause; it must come before any condition that
     * names the f or m aliases.
     */
    private void joinFoldersAndMessages(QueryBuilder q) {
        q.fromAs(FOLDERS_TABLE, "f").fromAs(MESSAGES_TABLE, "m").whereRaw("f.id = m.fid");
    }

    private void applyFolderForMessage(String email, String folderPath, MessageRecord message) {
        // Incoming records must still have threadId -1; Checks.checkEquals compares it with -1.
        Checks.checkEquals(-1, message.threadInfo.threadId);

        // The account is set before the duplicate check, so skipped records carry it too.
        message.account = email;

        // A record whose rawUid already exists in this folder of the account is not saved again;
        // records with an empty rawUid are always saved.
        if (!AndroidUtils.isEmptyString(message.remoteUid) && existsRawUid(email, folderPath, message.remoteUid)) {
            return;
        }

        // The folder entry is created on first use, so fid always points at a folder row.
        FolderRecord folder = folderCache.getFolder(email, folderPath);
        if (folder == null) {
            folder = createFolderEntry(email, folderPath);
        }
        message.folderId = folder.id;
        save(message);
    }

    private void applyFolderForMessages(String email, String folderPath, List<MessageRecord> messages) {
        for (MessageRecord message : messages) {
            applyFolderForMessage(email, folderPath, message);
        }
    }

    /**
     * Turns its one argument into a single-element account list for filterByEmails, so it filters
     * on f.email.
     */
    private void filterByFolderPath(QueryBuilder q, String path) {
        filterByEmails(q, asArray(path));
    }

    /**
     * An empty list adds no account condition at all; a combined-inbox first entry is replaced by
     * AppUtils.getStringArray2().
     */
    private void filterByEmails(QueryBuilder q, String[] emails) {
        if (AndroidUtils.isEmptyArray(emails)) {
            return;
        }
        q.whereInArray("f.email", isAllEmails(emails) ? AppUtils.getStringArray2() : emails);
    }

    /**
     * Flat query for non-root folders: joined and folder-filtered rows inside, and an outer SELECT
     * * where the thread and MailFilter conditions use the aliased column names.
     */
    private QueryBuilder buildSimpleQuery(String bodyColumns, String[] emails, String folderPath, int threadId, final MailFilter f) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        filterByEmails(q, emails);
        filterByFolder(q, folderPath);
        excludeHidden(q);
        q.columns(bodyColumns);

        QueryBuilder wrapped = newQuery().subquery(q).columns("*");

        filterByThreadId(wrapped, threadId);
        applyFilter(wrapped, f);
        return wrapped;
    }

    /**
     * Adds the item-class exclusion from the current Preferences, which applies even when f is
     * null, then one condition per set MailFilter field. With two classes to hide the clause is
     * (itemClass IS NULL) OR ((itemClass NOT LIKE ?) AND (itemClass NOT LIKE ?)), bound to the two
     * patterns.
     */
    private void applyFilter(QueryBuilder q, final MailFilter f) {
        final List<String> itemClassesToHide = Preferences.getCurrent().itemClassesToHide;

        if (AndroidUtils.isNotEmptyList(itemClassesToHide)) {
            int n = AndroidUtils.sizeOf(itemClassesToHide);
            String params = "";
            for (int i = 0; i < n; i++) {
                if (params.length() != 0) {
                    params += ", ";
                }
                params += "?";
            }

            String with = "(itemClass IS NULL)";
            with += " OR ";

            with += "(";
            for (int i = 0; i < n; i++) {
                if (i != 0) {
                    with += " AND ";
                }
                with += "(itemClass NOT LIKE ?)";
            }
            with += ")";

            // The list is bound as LIKE patterns, so each entry can hold % or _ wildcards.
            q.whereRaw(with, AndroidUtils.toTypedArray(itemClassesToHide, Object.class));
        }

        if (f == null) {
            return;
        }

        if (!StringUtils.isNullOrEmpty(f.sender)) {
            // % on both sides makes this a substring match on the plain sender copy.
            q.whereRaw("[searchableFrom] LIKE ?", "%" + f.sender + "%");
        }

        if (!StringUtils.isNullOrEmpty(f.subject)) {
            q.whereRaw("[subject] LIKE ?", "%" + f.subject + "%");
        }

        if (f.flagged) {
            q.whereRaw("flagged = ?", "true");
        }

        if (f.read) {
            q.whereRaw("seen = ?", "true");
        }

        // read and unread set together give seen = 'true' and seen = 'false', which no row meets,
        // so the result is empty.
        if (f.unread) {
            q.whereRaw("seen = ?", "false");
        }

        if (f.withAttachments) {
            q.whereRaw("hasAttachment = ?", "true");
        }

        if (!StringUtils.isNullOrEmpty(f.receiver)) {
            // Matches when any of the three recipient columns contains the text.
            q.whereLikeAny(asArray("searchableTo", "searchableCc", "searchableBcc"), "%" + f.receiver + "%");
        }

        if (f.spam) {
            q.whereEq("spamClassAggregate", SpamVerdict.toCode(SpamVerdict.Spam));
        }

        if (f.notSpam) {
            // Rows whose spamClassAggregate is null fail this test in SQL, so they are left out as
            // well.
            q.whereNot("spamClassAggregate", SpamVerdict.toCode(SpamVerdict.Spam));
        }

        if (f.categoryId != null) {
            q.whereEq("categoryId", f.categoryId);
        }

    }

    /**
     * Builds the thread list in three layers over the same message set. b groups by threadId with
     * aggregates, rowids joins each message to its thread's aggregate on threadId and orderDate
     * and keeps MAX(id) per thread, and grouped joins back on (src, id) to take that message's
     * text with the thread's aggregate flags. allEmails is always true here and no modifiers are
     * passed, so the MailFilter is applied only at the end.
     */
    private QueryBuilder buildThreadedQuery(String[] emails, String mailbox, final MailFilter f, boolean showHidden, boolean drr, boolean countOnly) {
        QueryBuilder messages = buildMessageQuery(
                true,
                "1 as [src], f.email as email, m.id as id, m.[from] as [from], m.[to] as [to], m.[cc] as [cc], m.subject as subject, m.threadId as threadId, m.seen as seen, m.flagged as flagged, m.hasAttachment as hasAttachment, m.size as size, m.orderDate as orderDate, itemClass, importance, spamClassAggregate, answered, [searchableFrom], [searchableTo], [searchableCc], [searchableBcc], encrypted, signed, categoryId, snoozedWhen, snoozedUntil, snippet",

                "2 as [src], email, m.id as id, m.[from] as [from], m.[to] as [to], m.[cc] as [cc], m.subject as subject, m.threadId as threadId, m.seen as seen, m.flagged as flagged, 'false' as hasAttachment, NULL, date as orderDate, NULL as itemClass, importance, NULL as spamClassAggregate, NULL as answered, [searchableFrom], [searchableTo], [searchableCc], [searchableBcc], NULL as encrypted, NULL as signed, NULL as categoryId, NULL as snoozedWhen, NULL as snoozedUntil, m.snippet",

                emails,
                mailbox,
                showHidden,
                drr,
                AndroidUtils.<QueryModifier>newArrayList()
        );

        // countOnly with no filter skips the grouping; countMessagesByFilter then counts distinct
        // threadIds itself.
        if (!countOnly || f != null) {
            QueryBuilder subquery = newQuery();
            // On the text values 'false' < 'true', so MIN(seen) is 'false' when any message of the
            // thread is unseen, and MAX(flagged) is 'true' when any is flagged.
            subquery.columns("threadId as threadId, MAX(orderDate) as orderDate, MAX(snoozedWhen) as snoozedWhen, MAX(snoozedUntil) as snoozedUntil, MIN(seen) as seen, MAX(flagged) as flagged, MAX(hasAttachment) as hasAttachment, COUNT(*) as totalCount");
            subquery.groupBy("threadId");
            subquery.subquery(messages);

            QueryBuilder rowids = newQuery();

            // For a thread with message 5 at 10:00 and messages 7 and 9 at 11:00, b.orderDate is
            // 11:00, the join matches 7 and 9, and MAX keeps 9 as the representative.
            rowids.columns("a.src as src, MAX(a.id) as id, b.threadId as threadId, b.orderDate as orderDate, b.snoozedWhen as snoozedWhen, b.snoozedUntil as snoozedUntil, b.seen as seen, b.flagged as flagged, b.hasAttachment as hasAttachment, b.totalCount as totalCount, a.categoryId as cat1");
            rowids.fromSubquery(messages, "a");
            rowids.joinSubquery(subquery, "b");
            rowids.on("a.threadId", "b.threadId");
            rowids.on("a.orderDate", "b.orderDate");
            rowids.groupBy("b.threadId");

            QueryBuilder grouped = newQuery();
            grouped.fromSubquery(messages, "row");

            grouped.joinSubquery(rowids, "g");
            grouped.on("row.src", "g.src");
            grouped.on("row.id", "g.id");

            // The searchable, encrypted and signed columns come back null so the column layout
            // still matches rowReader's positions.
            grouped.selectFields("row.src as src, row.email as email, row.id as id, row.[from] as [from], row.[to] as [to], row.[cc] as [cc], row.subject as subject",
                    "g.threadId as threadId, g.totalCount as totalCount, g.seen as seen, g.flagged as flagged, g.hasAttachment as hasAttachment, row.size as size, g.orderDate as orderDate, row.itemClass as itemClass, row.importance as importance, row.spamClassAggregate as spamClassAggregate, row.answered as answered, null as searchableFrom, null as searchableTo, null as searchableCc, null as searchableBcc, null as encrypted, null as signed, row.categoryId as categoryId, g.snoozedWhen as snoozedWhen, g.snoozedUntil as snoozedUntil, row.snippet as snippet");

            // Text conditions test the representative row and flag conditions test the thread
            // aggregate, so unread keeps a thread that has any unseen message.
            applyThreadFilter(grouped, f);

            return grouped;
        }

        return messages;
    }

    private void applyThreadFilter(QueryBuilder q, final MailFilter f) {
        if (f == null) {
            return;
        }

        if (!StringUtils.isNullOrEmpty(f.sender)) {
            q.whereRaw("row.[searchableFrom] LIKE ?", "%" + f.sender + "%");
        }

        if (!StringUtils.isNullOrEmpty(f.subject)) {
            q.whereRaw("row.[subject] LIKE ?", "%" + f.subject + "%");
        }

        if (f.flagged) {
            q.whereRaw("g.flagged = ?", "true");
        }

        if (f.read) {
            q.whereRaw("g.seen = ?", "true");
        }

        if (f.unread) {
            q.whereRaw("g.seen = ?", "false");
        }

        if (f.withAttachments) {
            q.whereRaw("g.hasAttachment = ?", "true");
        }

        if (!StringUtils.isNullOrEmpty(f.receiver)) {
            q.whereLikeAny(asArray("row.searchableTo", "row.searchableCc", "row.searchableBcc"), "%" + f.receiver + "%");
        }

        if (f.spam) {
            q.whereEq("row.spamClassAggregate", SpamVerdict.toCode(SpamVerdict.Spam));
        }

        if (f.notSpam) {
            q.whereNot("row.spamClassAggregate", SpamVerdict.toCode(SpamVerdict.Spam));
        }

        if (f.categoryId != null) {
            q.whereEq("categoryId", f.categoryId);
        }

    }

    /**
     * Paths starting with the constant path are cut to the bare constant. Root folders go through
     * buildFilteredQuery, which can union in the second source; all others go through
     * buildSimpleQuery. Every column list puts 0 as totalCount so rowReader reads the flat rows
     * with the threaded layout.
     */
    private QueryBuilder buildQueryForAccount(final String[] emails, String mailbox, final int threadId,
                                              final MailFilter f, boolean preview, boolean showHidden, boolean drr) {
        // A path made of the constant followed by "/1", as getNewMailSummary builds, comes out as
        // the bare constant.
        if (StringUtils.startsWith(mailbox, new String[]{"{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}"})) {
            mailbox = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
        }
        if (FolderUtils.isRootFolder(mailbox)) {
            return buildFilteredQuery(
                    "1 as [src], f.email as email, m.id as id, m.[from] as [from], m.[to] as [to], m.[cc] as [cc], m.subject as subject, m.threadId as threadId, 0 as totalCount, m.seen as seen, m.flagged as flagged, m.hasAttachment as hasAttachment, m.size as size, m.orderDate as orderDate, itemClass, importance, spamClassAggregate, answered, [searchableFrom], [searchableTo], [searchableCc], [searchableBcc], encrypted, signed, categoryId, snoozedWhen, snoozedUntil, snippet",

                    "2 as [src], email, m.id as id, m.[from] as [from], m.[to] as [to], m.[cc] as [cc], m.subject as subject, m.threadId as threadId, 0 as totalCount, m.seen as seen, m.flagged as flagged, 'false' as hasAttachment, NULL, m.[date] as [date], NULL as itemClass, importance, NULL as spamClassAggregate, NULL as answered, [searchableFrom], [searchableTo], [searchableCc], [searchableBcc], NULL as encrypted, NULL as signed, NULL as categoryId, NULL as snoozedWhen, NULL as snoozedUntil, m.snippet",

                    emails,
                    mailbox,
                    threadId,
                    f,
                    preview,
                    showHidden,
                    drr
            );
        }

        return buildSimpleQuery(
                "1 as [src], f.email as email, m.id as id, m.[from] as [from], m.[to] as [to], m.[cc] as [cc], m.subject as subject, m.threadId as threadId, 0 as totalCount, m.seen as seen, m.flagged as flagged, m.hasAttachment as hasAttachment, m.size as size, m.orderDate as orderDate, itemClass, importance, spamClassAggregate, answered, [searchableFrom], [searchableTo], [searchableCc], [searchableBcc], encrypted, signed, categoryId, snoozedWhen, snoozedUntil, snippet",
                emails,
                mailbox,
                threadId,
                f
        );
    }

    /**
     * Normal mode keeps the disposition-report test that NewMail mode skips.
     */
    private void filterByFolder(QueryBuilder q, String folderPath) {
        filterByFolderType(q, folderPath, NotifyMode.Normal);
    }

    private String joinAddresses(String[] addresses) {
        return AppUtils.joinWithComma(addresses);
    }

    private List<MessageRecord> readMessages(QueryBuilder q) {
        return q.list(rowReader);
    }

    /**
     * Paths FolderUtils recognises select views defined by row flags instead of by folder: drafts
     * shows deletePending rows, outbox shows deletedOnPhone rows not hidden from the trash view,
     * archive shows snoozed rows, and trash shows disposition reports that are neither deleted nor
     * moved. Any other path filters f.path (unless it is a folder-id prefix or root child, which
     * match every folder) and keeps only live, unsnoozed, unhidden rows.
     */
    private void filterByFolderType(QueryBuilder q, String folderPath, NotifyMode notifyMode) {
        if (FolderUtils.isDraftsFolder(folderPath)) {
            q.whereEq("deletePending", "true");
        } else if (FolderUtils.isOutboxFolder(folderPath)) {
            q.whereEq("deletedOnPhone", "true").whereEq("hideInTrashView", "false");
        } else if (FolderUtils.isArchiveFolder(folderPath)) {
            q.whereEq("snoozed", true);
        } else if (FolderUtils.isTrashPath(folderPath)) {
            q.whereEq("isDispositionReport", true);
            q.whereRaw("m." + "deletedOnPhone" + " = 'false'" + " AND " + "m." + "deletePending" + " = 'false'" + " AND " + "m." + "moved" + " = 'false'");
            q.whereEq("movePending", false);
        } else {
            if (!FolderUtils.isFolderIdPrefix(folderPath) && !FolderUtils.isRootChildFolder(folderPath)) {
                q.whereRaw("f.path = ?", folderPath);
            }
            q.whereRaw("m." + "deletedOnPhone" + " = 'false'" + " AND " + "m." + "deletePending" + " = 'false'" + " AND " + "m." + "moved" + " = 'false'" + " AND " + "m." + "snoozed" + " = 'false'");
            q.whereEq("movePending", false);

            // NewMail mode keeps disposition reports even when a sent mail is bound to them.
            if (notifyMode != NotifyMode.NewMail) {
                q.whereRaw("((IsDispositionReport = 'false') OR (IsDispositionReport = 'true' AND HasBoundSentMail = 'false'))");
            }
            excludeHidden(q);
        }
    }

    /**
     * Pending deletes not yet done on the phone, for one account; columns is set by the caller.
     */
    private QueryBuilder findPendingDeletes(String email, String columns) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        filterByFolderPath(q, email);
        q.whereEq("deletePending", true);
        q.whereEq("deletedOnPhone", false);
        q.columns(columns);
        return q;
    }

    /**
     * The column order must match what the sync MessageRecord.READER reads.
     */
    private List<com.elmelia.sync.MessageRecord> readSyncEntries(QueryBuilder q) {
        q.columns("m.id, m.rawUid, m.flagged, m.flaggedPending, m.seen, m.seenPending, m.answered, m.answeredPending, m.deletedOnPhone, m.deletePending");
        return q.list(com.elmelia.sync.MessageRecord.READER);
    }

    /**
     * Inclusive range: startIndex 20 and endIndex 39 give LIMIT 20 OFFSET 20.
     */
    private QueryBuilder applyPaging(QueryBuilder q, int startIndex, int endIndex) {
        int n = endIndex - startIndex + 1;
        return q.limit(n).offset(startIndex);
    }

    /**
     * -1 means no thread restriction; any other id is bound as a string.
     */
    private QueryBuilder filterByThreadId(QueryBuilder q, int threadId) {
        if (threadId == -1) {
            return q;
        }
        return q.whereEq("threadId", "" + threadId);
    }

    private String[] asArray(String... values) {
        return values;
    }

    /**
     * Saved through folderCache with a null first argument; callers read record.id right after, so
     * saveFolder has to fill it in.
     */
    private FolderRecord createFolderEntry(String email, String folder) {
        FolderRecord record = new FolderRecord();
        record.email = email;
        record.path = folder;
        folderCache.saveFolder(null, record);
        return record;
    }

    /**
     * Filters on m.email, the message's own account column, not the folder's; columns may be null
     * when only a count is needed.
     */
    private QueryBuilder selectPendingFlags(String email, String columns) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        q.columns(columns);
        q.whereRaw("seenPending = 'true' OR flaggedPending = 'true' OR answeredPending = 'true'");
        q.whereEq("m.email", email);
        return q;
    }

    /**
     * Same value write as setFlagValue plus the matching pending column set to "true"; any other
     * flag throws before anything is written.
     */
    private void setFlagPending(List<String> ids, Flags.Flag flag, boolean value, boolean restoreChangedWhenFailed) {
        QueryBuilder q = newQuery();

        if (flag == Flags.Flag.SEEN) {
            q.set("seen", "" + value);
            q.set("seenPending", "true");
        } else if (flag == Flags.Flag.FLAGGED) {
            q.set("flagged", "" + value);
            q.set("flaggedPending", "true");
        } else if (flag == Flags.Flag.ANSWERED) {
            q.set("answered", "" + value);
            q.set("answeredPending", "true");
        } else {
            throw new RuntimeException("Unknown flag: " + flag);
        }

        q.update(MESSAGES_TABLE).whereIn("id", ids).execute();
    }

    /**
     * The list holds account emails for filterByEmails; a null folder leaves out the path test, so
     * every folder of those accounts matches.
     */
    private void filterByRawUidsAndFolder(QueryBuilder q, List<String> uids, String folder) {
        joinFoldersAndMessages(q);
        filterByEmails(q, AndroidUtils.toTypedArray(uids, String.class));
        if (folder != null) {
            q.whereRaw("f.path = ?", folder);
        }
    }

    /**
     * Single-account form; a null folder means every folder of the account.
     */
    private void filterByFolderForEmail(QueryBuilder q, String email, String folder) {
        filterByRawUidsAndFolder(q, AndroidUtils.listOf(new String[]{email}), folder);
    }

    private Integer spamClassId(SpamVerdict spamStatus) {
        return SpamVerdict.toCode(spamStatus);
    }

    /**
     * Stamps snoozedWhen with AppUtils.getCurrentDate and snoozedUntil with the given date.
     */
    private void snoozeMessages(List<String> ids, Date until) {
        QueryBuilder q = newQuery();
        q.update(MESSAGES_TABLE);
        q.set("snoozed", true);
        q.set("snoozedWhen", AppUtils.getCurrentDate());
        q.set("snoozedUntil", until);
        q.whereIn("id", ids);
        q.execute();
    }

    /**
     * Turns the stored integer code back into a SpamVerdict.
     */
    private SpamVerdict readSpamClass(CursorReader r) {
        return SpamVerdict.fromCode(r.readInt());
    }

    /**
     * Sends the message and arguments to Track under the Bug tag.
     */
    private static void logBug(String message, Object... args) {
        Track.me("Bug", message, args);
    }

    private void deleteMessages(List<String> ids) {
        newQuery().deleteFrom(MESSAGES_TABLE).whereIn("id", ids).execute();
    }

    /**
     * Builds an instance on the given database; it has no folderCache and no dependencies.
     */
    public static OfflineMailboxMessageRepository create(SqlDatabase sqlDatabase) {
        return new OfflineMailboxMessageRepository(sqlDatabase);
    }

    /**
     * Ids of the account's rows in the trash view as filterByFolderType defines it.
     */
    private QueryBuilder selectDeletedMessageIds(String email) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        filterByFolderPath(q, email);
        filterByFolder(q, FolderUtils.TRASH_PATH);
        return q.columns("m.id");
    }

    /**
     * A threadId other than -1 forces preview true, which buildMessageQuery reads as its allEmails
     * branch, so threadId 12 with preview false still takes that branch. The one modifier adds the
     * thread and MailFilter conditions to each side of a union when there is one.
     */
    private QueryBuilder buildFilteredQuery(String bodyColumns, String unionBodyColumns, String[] emails, String folderPath,
                                            final int threadId, final MailFilter f, boolean preview, boolean showHidden, boolean drr) {
        preview = preview || (threadId != -1);
        List<QueryModifier> modifiers = AndroidUtils.newArrayList();
        modifiers.add(new QueryModifier() {
            @Override
            public void apply(QueryBuilder q) {
                filterByThreadId(q, threadId);
                applyFilter(q, f);
            }
        });
        return buildMessageQuery(preview, bodyColumns, unionBodyColumns, emails, folderPath, showHidden, drr, modifiers);
    }

    /**
     * Parameters are flattened in the same order the two SQL texts are joined, the first query's
     * and then the second's, so placeholders stay matched.
     */
    private QueryBuilder unionQueries(QueryBuilder messages, QueryBuilder tmp) {
        String[] params = AppUtils.flattenStrings(messages, tmp);
        return newQuery().rawQuery(String.format("%s UNION ALL %s", messages.toSql(), tmp.toSql()), params);
    }

    private interface MessageColumns extends MessageSchema.Columns {}

    /**
     * buildMessageQuery applies each modifier to every query it builds, so conditions land on both
     * sides of a union.
     */
    private interface QueryModifier {
        void apply(QueryBuilder q);
    }

    /**
     * Maps one batch of ids to its rows; processInBatchesResult concatenates the results.
     */
    public interface ListMapper<TOutput> {
        List<TOutput> map(List<String> ids);
    }

    // The names below are the ones other parts of the program call; each hands on to the query
    // above that does the work.

    public void showMessages(String email, String path) {
        showHiddenMessages(email, path);
    }

    /**
     * Unhides the folder's rows; nothing is deleted.
     */
    public void clearFolder(String email, String path) {
        showHiddenMessages(email, path);
    }

    public List<com.elmelia.sync.MessageRecord> findSyncEntriesInRange(String email, String path, int startIndex, int endIndex) {
        return findSyncEntriesPaged(email, path, startIndex, endIndex);
    }

    /**
     * Rows of the constant path by ascending orderDate, inclusive range.
     */
    public List<com.elmelia.sync.MessageRecord> getLastItems(String email, int startIndex, int endIndex) {
        return findSyncEntriesByOrder(email, startIndex, endIndex);
    }

    public Date getSyncDate(String email, List<String> ids) {
        return getOldestOrderDateOf(email, ids);
    }

    public Date findOldestDate(String email, String path) {
        return getOldestOrderDate(email, path);
    }

    public Date getOldestDate(String email, String path) {
        return getOldestOrderDate(email, path);
    }

    /**
     * Tests the account across all its folders; no path is applied.
     */
    public boolean isSkipped(String email, String rawUid) {
        return existsRawUidForEmail(email, rawUid);
    }

    public boolean existsForPath(String email, String rawUid) {
        return existsRawUidForEmail(email, rawUid);
    }

    /**
     * Searches every folder of the account.
     */
    public Set<String> findRawUidsNoFolder(String email, List<String> rawUids) {
        return findExistingRawUidsForEmail(email, rawUids);
    }

    public Set<String> findMessageIdsNoFolder(String email, List<String> messageIds) {
        return findExistingMessageIdsForEmail(email, messageIds);
    }

    /**
     * Runs work through runInTransaction.
     */
    public void postTask(Runnable work) {
        runInTransaction(work);
    }

    public List<MessageFlagsRow> findByReplUids(List<String> replUids) {
        return findFlagsByReplUids(replUids);
    }

    public void markReplUidsDeleted(String email, List<String> replUids) {
        deleteByReplUids(email, replUids);
    }

    public List<RecipientInfo> findDeletePending() {
        return findAllPendingDeletes();
    }

    public List<RecipientInfo> getPendingDeletes(String email) {
        return findPendingDeletesFor(email);
    }

    public List<String> findPendingRawUids(String email) {
        return findPendingDeleteRawUids(email);
    }

    public MessageFilter[] findPendingFlagEntries(String email) {
        return findPendingFlags(email);
    }

    public void updatePendingFlags(MessageFilter[] rows) {
        clearPendingFlags(rows);
    }

    /**
     * Deleted on the phone and pending, so OfflineSyncTask removes their local data.
     */
    public void markForLocalDelete(String[] ids) {
        markDeleted(ids);
    }

    public void setDeletedAndPending(String[] ids) {
        markDeleted(ids);
    }

    /**
     * Unlike markDeleted(String[]), only deletePending is written, with isPending.
     */
    public void markDeleted(List<String> ids, boolean isPending) {
        setDeletePending(ids, isPending);
    }

    public void removeAll(List<String> ids) {
        deleteIds(ids);
    }

    /**
     * Both getById and find read the row through findByKey.
     */
    public MessageRecord getById(String id) {
        return findByKey(id);
    }

    public MessageRecord find(String id) {
        return findByKey(id);
    }

    public void update(MessageRecord message) {
        save(message);
    }

    public void updatePreview(String id, String snippet) {
        setSnippet(id, snippet);
    }

    public void updateSubject(String id, String subject) {
        setSubject(id, subject);
    }

    /**
     * Un-snoozes one id and marks it new mail.
     */
    public void removeReminder(String id) {
        markNotSnoozed(AndroidUtils.listOf(new String[]{id}));
    }

    public String getFolder(String id) {
        return findFolderPath(id);
    }

    public String findFolderPathById(String id) {
        return findFolderPath(id);
    }

    public List<String> getMessageIds(String email, String path) {
        return findRawUidsByOrderDate(email, path);
    }

    /**
     * Returns the rows whose spamClassActual differs from verdict.
     */
    public List<MessageRecord> findBySpamClass(List<String> ids, SpamVerdict verdict) {
        return findWithSpamClassOtherThan(ids, verdict);
    }

    /**
     * Writes the two spam-class columns of each message through saveSpamClasses.
     */
    public void runOnUiThread(List<MessageRecord> messages) {
        saveSpamClasses(messages);
    }

    /**
     * At most 30 rows whose sender IP has not been classified yet.
     */
    public List<SpamEntry> findTopSenderIPs() {
        return findUnclassifiedSenderIps();
    }

    /**
     * Leaves out the rows already registered for a move (TrackingOperations.register under their
     * id), so a row handed to a running move is not taken again.
     */
    public List<MessageFlagsRow> findSpamMessages(String email) {
        List<MessageFlagsRow> rows = AndroidUtils.newArrayList();
        for (MessageFlagsRow row : findSpamFlags(email)) {
            // The row's id is checked as a string key.
            if (!TrackingOperations.isRegistered("" + row.id)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public void removeMessages(QueryBuilder sentMessageIds) {
        clearBoundSentMail(sentMessageIds);
    }

    public List<String> findIdsByFolderBatch(String email, List<String> rawUids) {
        return findIdsForRawUids(email, rawUids);
    }

    public Date findSnoozedUntilMin() {
        return getNextSnoozeDate();
    }

    public List<String[]> findEmailAndPath(List<String> ids) {
        return findEmailAndPathPairs(ids);
    }

    public KeyValue findFolderAndRawUid(int id) {
        return getLocation(id);
    }

    public int findMaxThreadId() {
        return getMaxThreadId();
    }

    public List<MessageRecord> findMessagesInRange(String email, String path, int fromId, int toId) {
        return findRange(email, path, fromId, toId);
    }

    /**
     * Returns keys from src and id, not rawUids.
     */
    public List<String> findRawUidsByFilter(String email, String path, Filter2 f, boolean preview, int threadId) {
        return loadIds(email, path, f, preview, threadId);
    }

    public List<String> findIdsByFilter(String[] emails, String path, Filter2 f, boolean preview, int threadId) {
        return loadIdsForEmails(emails, path, f, preview, threadId);
    }

    public void snoozeMessagesUntil(String email, String path, String[] ids, Date until) {
        snooze(email, path, ids, until);
    }

    /**
     * The local move of a device-only account: source path first.
     */
    public void saveUids(String email, String fromPath, String toPath, String[] ids) {
        moveMessages(email, fromPath, toPath, ids);
    }

    /**
     * Empties the account's trash view (OUTBOX_PATH): the messages deleted on the phone are hidden
     * from it.
     */
    public void deleteAll(String email) {
        QueryBuilder q = newQuery();
        // A null path adds only the account condition; filterByFolder then adds the outbox view
        // conditions, and one UPDATE sets the flag through the id subquery.
        filterByFolderForEmail(q, email, null);
        filterByFolder(q, FolderUtils.OUTBOX_PATH);
        q.columns("m.id");
        newQuery().update(MESSAGES_TABLE).whereInQuery("id", q).set("hideInTrashView", "true").execute();
    }

    /**
     * The folder of each message; a path shows once per message, and the list can be added to.
     */
    public List<String> findFolderPathsForIds(String[] ids) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        q.whereInArray("m.id", ids);
        List<String> paths = AndroidUtils.newArrayList();
        paths.addAll(q.columns("f.path").list(Readers.STRING));
        return paths;
    }

    /**
     * Where each message is: host is the id, username the account and password the folder path.
     */
    public List<AccountTypes.Account2> findSenderAddressParts(String[] ids) {
        return findParts("m.id", ids);
    }

    /**
     * As findSenderAddressParts, with the server uid (rawUid) of each message as host: what an
     * account's server session needs for the ids of its local store.
     */
    public List<AccountTypes.Account2> findServerUidParts(String[] ids) {
        return findParts("m.rawUid", ids);
    }

    /**
     * Shared reader for the two Account2 lookups; only the first selected column differs.
     */
    private List<AccountTypes.Account2> findParts(String hostColumn, String[] ids) {
        QueryBuilder q = newQuery();
        joinFoldersAndMessages(q);
        q.whereInArray("m.id", ids);
        return q.columns(hostColumn + ", f.email, f.path").list(new RowReader<AccountTypes.Account2>() {
            @Override
            public AccountTypes.Account2 read(Cursor cursor) {
                CursorReader r = new CursorReader(cursor);
                AccountTypes.Account2 entry = new AccountTypes.Account2();
                entry.host = r.readString();
                entry.username = r.readString();
                entry.password = r.readString();
                return entry;
            }
        });
    }

    interface ValuesWriter {
        void write(ContentValues values, MessageRecord message);
    }
}
