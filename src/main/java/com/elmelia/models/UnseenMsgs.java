/*
 * Specializes DbUidsHashSet with the name unseenMsgs for the given email.
 */
package com.elmelia.models;

import com.elmelia.diag.GcTracker;

public class UnseenMsgs extends DbUidsHashSet
{
	public UnseenMsgs( String email )
	{
		super( "unseenMsgs", email );
		GcTracker.onCtor(this);
	}
}
