/*
 * Returns a new set object for the given email on every call, with the class chosen by the method;
 * nothing is cached, so two calls give two separate instances.
 */
package com.elmelia.models;

public class UidsHashSetFactory implements IUidsHashSetFactory
{
	@Override
	public IUidsHashSet getDeleted( String email )
	{
		return new DeletedMsgs( email );
	}
	
	@Override
	public IUidsHashSet getFlagged( String email )
	{
		return new FlaggedMsgs( email );
	}
	
	@Override
	public IUidsHashSet getSeen( String email )
	{
		return new SeenMsgs( email );
	}
	
	@Override
	public IUidsHashSet getUnflagged( String email )
	{
		return new UnflaggedMsgs( email );
	}
	
	@Override
	public IUidsHashSet getUnseen( String email )
	{
		return new UnseenMsgs( email );
	}
}
