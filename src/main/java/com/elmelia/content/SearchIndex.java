/*
 * Full-text search index spread over numbered SQLite files named index-N.db. insert writes to the
 * highest-numbered file and rolls over to the next number once insertCount reaches maxInserts.
 * Search and delete methods open each file from IndexFiles.listIndexNumbers in turn and close it
 * afterwards. Each document becomes an idx row holding the matchable text and an idxData row
 * holding ids, linked by a random guid, and the counters table keeps each file's insert count.
 * Only the insert path keeps a database open between calls.
 */
package com.elmelia.content;

import android.database.Cursor;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.AppConstants;
import com.elmelia.AppPaths;
import com.elmelia.CjkSpacing;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.readers.Readers;
import com.elmelia.index.IndexDocument;
import com.elmelia.index.SearchResult;

import batch.ActionListener;
import batch.BatchRunner;
import holders.Holder;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SearchIndex {

    private DatabaseManager databaseOpener;

    private SqlDatabase database;
    private int databaseNumber;

    private int maxInserts;
    private int insertCount;

    @Inject
    public SearchIndex(DatabaseManager databaseOpener) {
        this.databaseOpener = databaseOpener;
        // The rollover threshold starts at AppConstants.toastDuration until setMaxInserts changes
        // it.
        setMaxInserts(AppConstants.toastDuration);
    }

    private static String[] splitList(String s) {
        if (s == null) {
            return null;
        }
        return StringUtils.split(s, ",");
    }

    /**
     * An empty column gives null rather than an empty array.
     */
    private static String[] readColumnArray(Cursor c, int index) {
        String s = c.getString(index);
        return StringUtils.isNullOrEmpty(s) ? null : splitList(s);
    }

    /**
     * Examples: ("a","b") gives "a,b", (null,"b") gives "b", and ("","") gives "".
     */
    public static String joinNonEmpty(String a, String b) {
        if (StringUtils.isNullOrEmpty(a)) {
            return b;
        }
        if (StringUtils.isNullOrEmpty(b)) {
            return a;
        }

        return a + "," + b;
    }

    private QueryBuilder query(SqlDatabase database) {
        return new QueryBuilder(database);
    }

    private void insertIndexEntry(SqlDatabase database, IndexDocument document) {
        // One transaction covers both rows and the counter update, so a failure leaves no row
        // without its partner.
        database.beginTransaction();
        try {
            {
                String text = normalizeText(document.text);
                String subject = normalizeText(document.subject);
                String from = normalizeText(joinArray(document.from));
                String to = normalizeText(joinArray(document.to));
                String cc = normalizeText(joinArray(document.cc));
                // A UUID with its dashes removed, 32 hex characters, links the idx row to its
                // idxData row.
                String guid = UUID.randomUUID().toString().replaceAll("-", "");
                // The from, to and cc column names are bracketed because FROM and TO are SQL
                // keywords. The [to] value joins to and cc, so "a@x" and "b@y" become "a@x,b@y"
                // and recipient matches cover both fields.
                query(database).insertInto("idx").
                        value("guid", guid).
                        value("text", text).
                        value("subject", subject).
                        value("[from]", from).
                        value("[to]", joinNonEmpty(to, cc)).
                        value("[cc]", cc).
                        execute();

                query(database).insertInto("idxData").
                        value("guid", guid).
                        value("email", document.email).
                        value("uid", document.uid).
                        value("plainContentId", document.plainContentId).
                        value("plainCharset", document.plainCharset).
                        value("htmlContentId", document.htmlContentId).
                        value("htmlCharset", document.htmlCharset).
                        execute();


                // Keeps the stored count in step with insertCount so openCurrentDatabase can
                // restore it after a reopen.
                query(database).sql("UPDATE counters SET inserts = inserts + 1").execute();
                insertCount++;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Applied both to stored text and to search queries, so query terms are spaced the same way as
     * indexed text.
     */
    private String normalizeText(String text) {
        return CjkSpacing.insertSpacesAroundCjk(text);
    }

    public void setMaxInserts(int maxInserts) {
        this.maxInserts = maxInserts;
    }

    /**
     * A null or empty array gives null, so no empty string is stored.
     */
    private String joinArray(String[] list) {
        return list == null || list.length == 0 ? null : StringUtils.join(list, ",");
    }

    private SqlDatabase openDatabase(int databaseNumber) {
        String path = AppPaths.getIndexFilePath(databaseNumber);
        return databaseOpener.openDatabase(path);
    }

    /**
     * Picks the highest-numbered existing file, or 1 when none exists, and restores insertCount
     * from its counters row; a null read leaves insertCount unchanged.
     */
    private void openCurrentDatabase() {
        databaseNumber = IndexFiles.findLastIndex(AppPaths.getIndexDirPath());
        if (databaseNumber == -1) {
            databaseNumber = 1;
        }

        database = openDatabase(databaseNumber);

        Integer inserts = new QueryBuilder(database).select("inserts").from("counters").readOne(Readers.INTEGER);
        if (inserts != null) {
            insertCount = inserts;
        }
    }

    public void insert(IndexDocument document) {
        if (database == null) {
            openCurrentDatabase();
        }

        // Switch to a new index file once the current one holds enough entries.
        if (insertCount >= maxInserts) {
            // With maxInserts 1000 and file 3 at 1000 inserts, file 3 is closed, file 4 is opened
            // and the count resets to 0 before this document is written.
            database.close();
            database = openDatabase(++databaseNumber);
            insertCount = 0;
        }

        insertIndexEntry(database, document);
    }

    /**
     * Visits files in ascending order and stops once the rows deleted so far reach the number of
     * uids. Example: with three uids, two deleted in file 1 and one in file 2, file 3 is never
     * opened.
     */
    public void deleteUidsAll(final List<String> uids) {
        int deleted = 0;

        for (int indexNumber : IndexFiles.listIndexNumbers()) {
            SqlDatabase database = openDatabase(indexNumber);

            try {
                deleted += deleteInBatches(database, uids);
                if (deleted >= AndroidUtils.size(uids)) {
                    break;
                }
            } finally {
                database.close();
            }
        }
    }

    private int deleteInBatches(final SqlDatabase database, List<String> uids) {
        // The Holder lets the anonymous listener add to a running total, since captured locals
        // must be final.
        final Holder<Integer> total = new Holder<Integer>(0);

        BatchRunner.runInBatches(database, uids, new ActionListener<List<String>>() {
            @Override
            public void apply(List<String> batch) {
                total.value += deleteByUids(database, batch);
            }
        });

        return total.value;
    }

    private void deleteInBatch(final SqlDatabase database, List<String> uids) {
        BatchRunner.runInBatches(database, uids, new ActionListener<List<String>>() {
            @Override
            public void apply(List<String> batch) {
                deleteByUids(database, batch);
            }
        });
    }

    /**
     * idx rows go first, selected by a subquery on idxData; deleting idxData first would empty the
     * subquery and leave the idx rows behind.
     */
    private void deleteByEmailIn(SqlDatabase database, String email) {
        database.beginTransaction();
        try {
            QueryBuilder idx = query(database).
                    select("guid").
                    from("idxData").
                    whereEquals("email", email);

            query(database).delete().
                    from("idx").
                    whereInQuery("guid", idx).
                    execute();

            query(database).delete().
                    from("idxData").
                    whereEquals("email", email).
                    execute();

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Counts the matching idxData rows in the same transaction before deleting them, and returns
     * that count; idx is cleared before idxData for the same reason as in deleteByEmailIn.
     */
    private int deleteByUids(SqlDatabase database, List<String> uids) {
        int deleted;

        database.beginTransaction();
        try {
            deleted = query(database).from("idxData").
                    whereIn("uid", uids).
                    count();

            QueryBuilder idx = query(database).
                    select("guid").
                    from("idxData").
                    whereIn("uid", uids);

            query(database).delete().
                    from("idx").
                    whereInQuery("guid", idx).
                    execute();

            query(database).delete().
                    from("idxData").
                    whereIn("uid", uids).
                    execute();

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return deleted;
    }

    /**
     * Unlike deleteUidsAll, visits every index file with no early stop.
     */
    public void deleteByEmail(String email) {
        for (int indexNumber : IndexFiles.listIndexNumbers()) {
            SqlDatabase database = openDatabase(indexNumber);

            try {
                deleteByEmailIn(database, email);
            } finally {
                database.close();
            }
        }
    }

    public void ignoreUids(List<String> uids) {
    }

    /**
     * Reads every uid in this file and deletes those missing from the given set; when none are
     * missing, the transaction commits with no changes.
     */
    private void deleteUidsNotIn(SqlDatabase database, Set<String> uids) {
        database.beginTransaction();
        try {
            List<String> batch = AndroidUtils.newArrayList();
            for (String uid : readUids(database)) {
                if (uids.contains(uid)) {
                    continue;
                }

                batch.add(uid);
            }

            if (batch.size() > 0) {
                deleteInBatch(database, batch);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private List<String> readUids(SqlDatabase database) {
        return query(database).from("idxData").select("uid").readList(Readers.STRING);
    }

    /**
     * Runs once per file, so each file's uids are checked against the full set.
     */
    public void deleteNotInSet(Set<String> uids) {
        for (int indexNumber : IndexFiles.listIndexNumbers()) {
            SqlDatabase database = openDatabase(indexNumber);
            try {
                deleteUidsNotIn(database, uids);
            } finally {
                database.close();
            }
        }
    }

    public int getInsertCount() {
        return insertCount;
    }

    /**
     * The next insert then reopens the highest-numbered file and reloads its counter.
     */
    public void forgetDatabase() {
        if (database != null) {
            database.close();
        }
        database = null;
    }

    /**
     * Reads columns by position, so the assignments must stay in the order of the select list in
     * searchDatabase; positions 3 to 5 hold comma-separated lists that are split into arrays.
     */
    private static class CursorReaderImpl implements CursorReader<SearchResult> {
        @Override
        public SearchResult read(Cursor c) {
            SearchResult result = new SearchResult();
            result.folder = c.getString(0);
            result.uid = c.getString(1);
            result.subject = c.getString(2);
            result.from = readColumnArray(c, 3);
            result.to = readColumnArray(c, 4);
            result.cc = readColumnArray(c, 5);
            result.senderName = c.getString(6);
            result.senderAddress = c.getString(7);
            result.recipientName = c.getString(8);
            result.recipientAddress = c.getString(9);

            return result;
        }
    }

    /**
     * Matching on the table name [idx] makes SQLite full-text search look in all of its columns.
     * The guid condition joins each hit to its idxData row, and a null email leaves the results
     * unfiltered by account.
     */
    private List<SearchResult> searchDatabase(SqlDatabase database, String email, String normalizedText) {
        QueryBuilder query = query(database).select("d.email, d.uid, i.subject, i.[from], i.[to], i.[cc], d.plainContentId, d.plainCharset, d.htmlContentId, d.htmlCharset").
                fromAs("idx", "i").
                fromAs("idxData", "d").
                where("[idx] MATCH ?", normalizedText).
                where("i.guid = d.guid");
        if (email != null) {
            query.whereEquals("d.email", email);
        }

        List<SearchResult> results = query.
                readList(new CursorReaderImpl());

        return results;
    }

    public List<SearchResult> search(String text) {
        return searchInEmail(null, text);
    }

    /**
     * Results are joined in ascending file order, and each file is closed in finally even when its
     * query throws.
     */
    public List<SearchResult> searchInEmail(String email, String text) {
        String normalizedText = normalizeText(text);

        List<SearchResult> results = AndroidUtils.newArrayList();
        List<Integer> indexNumbers = IndexFiles.listIndexNumbers();
        for (int indexNumber : indexNumbers) {
            SqlDatabase database = openDatabase(indexNumber);

            try {
                List<SearchResult> r = searchDatabase(database, email, normalizedText);
                results.addAll(r);
            } finally {
                database.close();
            }
        }

        return results;
    }
}
