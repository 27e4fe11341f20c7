/*
 * Per-account set of deleted message uids in the deletedMsgs table.
 */
package com.elmelia.models;

import com.elmelia.diag.GcTracker;

public class DeletedMsgs extends DbUidsHashSet {
	public DeletedMsgs(String email) {
		super("deletedMsgs", email);
		GcTracker.onCtor(this);
	}
}
