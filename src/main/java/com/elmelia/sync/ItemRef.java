package com.elmelia.sync;

/**
 * An Exchange item seen by the folder sync: its id (uid) and the flags read from the server.
 */
public class ItemRef extends MessageRecord {
}
