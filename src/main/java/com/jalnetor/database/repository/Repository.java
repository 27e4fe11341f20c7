/*
 * Generic table access for Record subclasses: a subclass names the table and its columns, maps a
 * row to an entity and binds an entity's values to a query. Every read, insert, update and delete
 * goes through a QueryBuilder built on the database that openDatabase returned at construction. A
 * record whose id is -1 is inserted and gets its new id back; any other record is updated by id.
 * Bulk deletes are split into batches. Transactions are offered both as wrapping helpers and as
 * separate begin, mark and end calls.
 */
package com.jalnetor.database.repository;

import android.database.Cursor;

import batch.ActionListener;
import batch.BatchProcessor;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.CursorReader;

import java.util.List;

public abstract class Repository<T extends Record> {
    private static final String ID_COLUMN = "id";
    /**
     * Set once by the constructor from openDatabase; every query, transaction and batch below uses
     * it.
     */
    protected SqlDatabase database;
    /**
     * Row mapper handed to each QueryBuilder; it wraps the raw Cursor in the other CursorReader
     * type so the subclass's readEntity builds the entity that list() and first() return.
     */
    protected CursorReader<T> reader = new CursorReader<T>() {
        @Override
        public T read(Cursor cursor) {
            return readCurrent(cursor);
        }
    };
    /**
     * Null until the first getColumns call, then reused.
     */
    private List<String> columnCache;

    public Repository() {
        // openDatabase runs during construction, before any subclass field initializers, so an
        // override must not depend on subclass fields.
        this.database = openDatabase();
    }

    protected abstract String tableName();

    protected abstract SqlDatabase openDatabase();

    protected abstract String[] columnNames();

    protected abstract T readEntity(com.elmelia.database.CursorReader row);

    protected abstract void bindValues(QueryBuilder query, T entity);

    private T readCurrent(Cursor cursor) {
        return readEntity(new com.elmelia.database.CursorReader(cursor));
    }

    private void updateEntity(T entity) {
        QueryBuilder update = newQuery();
        bindValues(update, entity);
        // The id is sent as its decimal text; 12 becomes "12".
        update.update(tableName()).whereEquals("id", "" + entity.id).execute();
    }

    private void insertEntity(T entity) {
        QueryBuilder insert = newQuery();
        bindValues(insert, entity);
        insert.insertInto(tableName()).execute();
        // Writing the new id back means a second save of the same object updates the row instead
        // of inserting it again.
        entity.id = DbUtils.getLastInsertId(this.database);
    }

    private void deleteWhereInValues(String columnName, List<String> values) {
        newQuery().deleteFrom(tableName()).whereIn(columnName, values).execute();
    }

    public QueryBuilder newQuery() {
        return new QueryBuilder(this.database, this.reader);
    }

    protected String qualifyColumns(String alias) {
        // With alias "t" and columns a, b, c, the prefix "t." plus the columns joined by ", t."
        // gives "t.a, t.b, t.c".
        return String.format("%s.%s", alias, StringUtils.join(getColumns(), String.format(", %s.", alias)));
    }

    protected String columnsOf(String alias) {
        return qualifyColumns(alias);
    }

    public QueryBuilder tableQuery() {
        return newQuery().update(tableName());
    }

    public QueryBuilder dbRow() {
        return tableQuery();
    }

    public void save(T entity) {
        saveEntity(entity);
    }

    public void saveRow(T entity) {
        saveEntity(entity);
    }

    /**
     * Inserts when id is -1 and updates otherwise. The work runs in its own begin/end pair, and
     * saveAll calls this inside another one. Kept apart from save, which a subclass may give
     * another meaning.
     */
    private void saveEntity(T entity) {
        this.database.beginTransaction();
        try {
            if (entity.id == -1) {
                insertEntity(entity);
            } else {
                updateEntity(entity);
            }
            // Reached only when the insert or update did not throw; endTransaction runs either way
            // and any exception still propagates.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public void saveAll(List<T> list) {
        this.database.beginTransaction();
        try {
            // Each saveEntity opens its own begin/end pair inside this outer pair; an empty list
            // still begins and ends a transaction that runs no statement.
            for (T entity : list) {
                saveEntity(entity);
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Together with beginTransaction and endTransaction, this lets a caller run the begin, mark,
     * end sequence by hand; every begin needs a matching end, which the helpers here place in
     * finally.
     */
    public void markTransactionSuccessful() {
        this.database.setTransactionSuccessful();
    }

    public void runInTransaction(Runnable work) {
        this.database.beginTransaction();
        try {
            work.run();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    protected <T1> void processInBatches(final List<T1> list, final ActionListener<List<T1>> action) {
        // BatchProcessor receives the database and the whole list and calls the action with
        // sublists.
        BatchProcessor.processList(this.database, list, action);
    }

    protected <T1> void processArrayInBatches(T1[] items, final ActionListener<List<T1>> action) {
        BatchProcessor.processArray(this.database, items, action);
    }

    public void beginTransaction() {
        this.database.beginTransaction();
    }

    public void deleteEntity(T entity) {
        newQuery().deleteFrom(tableName()).whereEquals("id", entity.id).execute();
    }

    public void deleteAll(List<T> list) {
        // Records are deleted by their ids as text, so an unsaved record contributes "-1".
        deleteIds(idsOf(list));
    }

    public void deleteWhere(String columnName, QueryBuilder query) {
        newQuery().deleteFrom(tableName()).whereIn(columnName, query).execute();
    }

    public void deleteWhereIn(final String columnName, final List<String> ids) {
        // Each sublist that BatchProcessor passes back becomes its own delete with an IN over just
        // that sublist.
        processInBatches(ids, new ActionListener<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                Repository.this.deleteWhereInValues(columnName, data);
            }
        });
    }

    public void deleteIds(List<String> ids) {
        deleteWhereIn(ID_COLUMN, ids);
    }

    public void endTransaction() {
        this.database.endTransaction();
    }

    public List<T> findAll() {
        return newSelect().list();
    }

    public List<T> loadAll() {
        return findAll();
    }

    public List<T> findAllLimit(int limit) {
        return newSelect().limit(limit).list();
    }

    public QueryBuilder newSelect() {
        // Reads the subclass's columnNames directly rather than the cached getColumns list.
        return newQuery().from(tableName()).select(columnNames());
    }

    public QueryBuilder rowQuery() {
        return newSelect();
    }

    public T findById(int id) {
        // The cast of first() to T is unchecked.
        return (T) newSelect().whereEquals(ID_COLUMN, id).first();
    }

    public T findByKey(String key) {
        // Compares the same id column against a string key.
        return (T) newSelect().whereEquals(ID_COLUMN, key).first();
    }

    public List<T> findByIds(List<String> ids) {
        return newSelect().whereIn(ID_COLUMN, ids).list();
    }

    public int tableCount() {
        // Does not count this table's rows: it returns DbUtils.getChangesCount for the database,
        // while count() runs a count over the table.
        return DbUtils.getChangesCount(this.database);
    }

    public List<String> getColumns() {
        if (this.columnCache == null) {
            // columnNames is read once, so later changes to what it returns are not seen.
            this.columnCache = AppUtils.listOf(columnNames());
        }
        return this.columnCache;
    }

    public int count() {
        return newQuery().from(tableName()).count();
    }

    public QueryBuilder newDelete() {
        return newQuery().deleteFrom(tableName());
    }

    protected List<String> idsOf(List<T> list) {
        List<String> ids = AppUtils.newArrayList();
        for (T item : list) {
            // Turns each id into a decimal string, such as 7 into "7", for the IN lists of
            // deleteWhereIn.
            ids.add("" + item.id);
        }
        return ids;
    }

    public QueryBuilder newInsert() {
        return newQuery().insertInto(tableName());
    }

    public QueryBuilder insert() {
        return newInsert();
    }

    public QueryBuilder select() {
        return newSelect();
    }

    public QueryBuilder delete() {
        return newDelete();
    }

    public void delete(T entity) {
        deleteEntity(entity);
    }

    public void delete(String[] ids) {
        deleteIds(AppUtils.listOf(ids));
    }

    public List<String> getColumnNames() {
        return getColumns();
    }

    public void setTransactionSuccessful() {
        markTransactionSuccessful();
    }
}
