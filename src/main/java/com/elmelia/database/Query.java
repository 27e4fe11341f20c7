package com.elmelia.database;

import com.elmelia.database.readers.RowReader;

/**
 * A one-value statement over a Database, as AppUtils.setPragma runs it: scalar gives the first
 * column of the first row as text.
 */
public class Query {
    private final QueryBuilder builder;

    public Query(Database database) {
        builder = new QueryBuilder(database);
    }

    public Query sql(String sql) {
        builder.sql(sql);
        return this;
    }

    public String scalar(RowReader reader) {
        return (String) builder.scalar(reader);
    }
}
