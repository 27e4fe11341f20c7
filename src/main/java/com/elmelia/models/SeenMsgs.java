/*
 * Specializes DbUidsHashSet with the name seenMsgs for the given email.
 */
package com.elmelia.models;

import com.elmelia.diag.GcTracker;

public class SeenMsgs extends DbUidsHashSet
{
	public SeenMsgs( String email )
	{
		super( "seenMsgs", email );
		GcTracker.onCtor(this);
	}
}
