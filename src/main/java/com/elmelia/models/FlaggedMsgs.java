/*
 * Per-account set of flagged message uids in the flaggedMsgs table.
 */
package com.elmelia.models;

import com.elmelia.diag.GcTracker;

public class FlaggedMsgs extends DbUidsHashSet {
	public FlaggedMsgs(String email) {
		super("flaggedMsgs", email);
		GcTracker.onCtor(this);
	}
}
