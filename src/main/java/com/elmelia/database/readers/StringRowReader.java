package com.elmelia.database.readers;

/**
 * Reads only column 0 of the current row as text, like StringReader.
 */
public class StringRowReader extends StringReader {
}
