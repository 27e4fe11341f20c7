/*
 * Stores and queries rows of the Threading table, each linking an account email and a message or
 * reference id to an integer thread id. Every query starts from table(), a fresh QueryBuilder over
 * the default database that uses the ThreadRecord reader. saveThreadIds inserts, inside one
 * transaction, only the ids not yet stored for that email. getThreadIds maps ids to their thread
 * ids, getMaxThreadId gives the highest stored thread id, and deleteByEmail removes an account's
 * rows.
 */
package com.elmelia.threading;

import android.database.Cursor;

import com.google.inject.Inject;
import com.elmelia.database.ColumnReader;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.readers.Readers;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

public class ThreadDao {
    private static final String ID_COLUMN = "id";
    private static final String EMAIL_COLUMN = "email";
    private static final String THREAD_ID_COLUMN = "threadId";
    private static final String MESSAGE_ID_COLUMN = "messageId";

    private static class ThreadRecord {
        public int rowId;
        public String email;
        public int threadId;
        public String messageId;
    }

    /**
     * Row mapper passed to every QueryBuilder that table() creates.
     */
    private CursorReader<ThreadRecord> reader = new CursorReader<ThreadRecord>() {
        @Override
        public ThreadRecord read(Cursor c) {
            return readThreadInfo(c);
        }
    };

    private SqlDatabase database;

    @Inject
    public ThreadDao() {
        // The database is looked up from DatabaseProvider at construction rather than injected.
        database = DatabaseProvider.getDefaultDatabase();
    }

    private QueryBuilder table() {
        return new QueryBuilder(database, "Threading", reader);
    }

    /**
     * Reads columns strictly in sequence: id, email, threadId, messageId. The row's column order
     * must match this order.
     */
    private ThreadRecord readThreadInfo(Cursor c) {
        ColumnReader r = new ColumnReader(c);
        ThreadRecord threadInfo = new ThreadRecord();
        threadInfo.rowId = r.readInt();
        threadInfo.email = r.readString();
        threadInfo.threadId = r.readInt();
        threadInfo.messageId = r.readString();
        return threadInfo;
    }

    public int countThreads() {
        return table().count();
    }

    public void saveThreadIds(String email, int threadId, Collection<String> threadIds) {
        // Lookup and inserts share one transaction. It is marked successful only after every
        // insert has executed, and endTransaction in finally runs either way.
        database.beginTransaction();
        try {
            // One query finds which of the given ids already exist for this email. Example: ids
            // [a, b, c] with b stored leads to inserts for a and c only.
            Set<String> existing = table() //
                    .select(MESSAGE_ID_COLUMN) //
                    .whereEquals(EMAIL_COLUMN, email) //
                    .whereIn(MESSAGE_ID_COLUMN, threadIds) //
                    .readSet(Readers.STRING);
            for (String id : threadIds) {
                // An id already stored keeps its old thread id, even when threadId here differs.
                if (existing.contains(id))
                    continue;
                table().insert() //
                        .value(EMAIL_COLUMN, email) //
                        .value(MESSAGE_ID_COLUMN, id) //
                        .value(THREAD_ID_COLUMN, "" + threadId) //
                        .execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public int getMaxThreadId() {
        // MAX runs over the whole table, across every email.
        return table() //
                .select("MAX(" + THREAD_ID_COLUMN + ")") //
                .readScalar(Readers.INTEGER) //
                .intValue(); //
    }

    /**
     * Returns the distinct thread ids of rows for this email whose message id is among the given
     * ids. No ORDER BY is applied, so which id comes first is up to the database.
     */
    public List<Integer> getThreadIds(String email, Collection<String> threadIds) {
        return table() //
                .select(THREAD_ID_COLUMN) //
                .whereIn(MESSAGE_ID_COLUMN, threadIds) //
                .whereEquals(EMAIL_COLUMN, email) //
                .groupBy(THREAD_ID_COLUMN) //
                .readList(Readers.INTEGER); //
    }

    public void deleteByEmail(String account) {
        // Removes every row for the account, whatever its thread id.
        table() //
                .delete("Threading") //
                .whereEquals("email", account) //
                .execute();
    }
}
