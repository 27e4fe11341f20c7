/*
 * Declares a callback that pulls one value of type T from a RowReader.
 */
package com.elmelia.database.readers;

import com.elmelia.database.RowReader;

public interface ValueExtractor<T> extends ColumnReader<T> {

	T extract( RowReader r );

}
