package com.elmelia.database.readers;

/**
 * A RowReader under the name the template DAO uses.
 */
public interface ItemReader<T> extends RowReader<T> {
}
