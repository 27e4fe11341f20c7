package com.elmelia.sync;

import java.util.HashSet;
import java.util.Set;

import javax.mail.Flags;

/**
 * An Exchange item seen by the folder sync: its id and the flags read from the server.
 */
public class ItemRef {
	public String uid;
	public Set<Flags.Flag> flags = new HashSet<Flags.Flag>();
}
