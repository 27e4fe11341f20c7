/*
 * Holds one shared instance of each reader, so callers pass constants such as Readers.INTEGER
 * instead of constructing their own readers.
 */
package com.elmelia.database.readers;

public class Readers {

	public static final IntegerReader INTEGER = new IntegerReader();
	public static final NullableIntegerReader NULLABLE_INTEGER = new NullableIntegerReader();
	/**
	 * Built with the no-argument constructor, so this reader's default is null.
	 */
	public static final BooleanReader BOOLEAN = new BooleanReader();
	public static final StringReader STRING = new StringReader();
	public static final DateReader DATE = new DateReader();
	public static final LongReader LONG = new LongReader();
	public static final BlobReader BLOB = new BlobReader();
	public static final FloatReader FLOAT = new FloatReader();
	public static final MapReader MAP = new MapReader();

}
