/*
 * Holds two shared ValueExtractor constants. One asks a RowReader for a value with readString and
 * the other with readInt.
 */
package com.elmelia.database.readers;

import com.elmelia.database.RowReader;

public class CursorReaders {

	public static final ValueExtractor<String> STRING = new ValueExtractor<String>() {
		@Override
		public String extract( RowReader r ) {
			return r.readString();
		}
	};

	public static final ValueExtractor<Integer> INTEGER = new ValueExtractor<Integer>() {
		@Override
		public Integer extract( RowReader r ) {
			return r.readInt();
		}
	};

}
