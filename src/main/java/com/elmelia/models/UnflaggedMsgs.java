/*
 * Specializes DbUidsHashSet with the name unflaggedMsgs for the given email.
 */
package com.elmelia.models;

import com.elmelia.diag.GcTracker;

public class UnflaggedMsgs extends DbUidsHashSet
{
	public UnflaggedMsgs( String email )
	{
		super( "unflaggedMsgs", email );
		GcTracker.onCtor(this);
	}
}
