package com.elmelia.database.readers;

/**
 * The shared readers of Readers, under the name the folder database uses.
 */
public class StandardReaders extends Readers {
}
