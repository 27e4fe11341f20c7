package com.elmelia.database.readers;

import com.elmelia.database.RowReader;

/**
 * Takes the next value of a row from a RowReader, which moves on by one column per read.
 */
public interface ColumnReader<T> {

	T extract( RowReader r );

}
