/*
 * Sends operations on one folder path to a ServiceFacade created for the email: each method builds
 * a Packet of the matching PacketType, fills in the path, uids and flags, and queues it with
 * addTask. Results come back asynchronously through the OnTaskCompleteListener attached to the
 * packet, or for getMessage through a wrapper listener.
 */
package com.elmelia.models;

import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;

public class WebFolder 
{
	private ServiceFacade _service;
	private String _path;
	
	public WebFolder( String email, String path ) throws Exception
	{
		GcTracker.onCtor(this);
		
		_service = new ServiceFacade( email );
		_path = path;
	}
	
	public void getMessage( final String uid, final OnTaskCompleteListener callback )
	{
		Packet packet = new Packet( PacketType.Content );
		packet.uid = uid;
		packet.path = _path;		
		// Wraps the caller's callback so the raw response is converted to a Msg and handed over in
		// the msg field of a new Packet, not the response itself.
		_service.addTask( packet, new OnTaskCompleteListener()
		{
			@Override
			public void onTaskComplete( Packet response )
			{
				Packet callbackPacket = new Packet();
				callbackPacket.msg = packetToMsg( response );
				callback.onTaskComplete( callbackPacket );
			}
		});
	}
	
	public void deleteByUid( String uid )
	{
		// Single-uid form with no callback.
		deleteByUids( new String[]{ uid }, null );
	}
	
	public void deleteByUids( String[] uids, OnTaskCompleteListener callback )
	{
		Packet packet = new Packet( PacketType.Delete );
		packet.path = _path;
		packet.uids = uids;
		packet.callback = callback;
		_service.addTask( packet );
	}

	public void setSeen( String[] uids, boolean isSeen, OnTaskCompleteListener callback )
	{
		Packet packet = new Packet( PacketType.Seen );
		packet.path = _path;
		packet.uids = uids;
		packet.isSeen = isSeen;
		packet.callback = callback;
		_service.addTask( packet );
	}
	
	public void flag( String[] uids, boolean isFlagged, OnTaskCompleteListener callback )
	{
		Packet packet = new Packet( PacketType.Flag );
		packet.path = _path;
		packet.uids = uids;
		packet.isFlagged = isFlagged;
		packet.callback = callback;
		_service.addTask( packet );
	}
	
	public void moveByUids( String[] uids, String targetPath, OnTaskCompleteListener callback )
	{
		Packet packet = new Packet( PacketType.Move );
		packet.path = _path;
		packet.targetPath = targetPath;
		packet.uids = uids;
		packet.callback = callback;
		_service.addTask( packet );
	}
	
	private Msg packetToMsg( Packet packet )
	{
		return WebFolderUtils.packetToMsg( packet );
	}
	
	/**
	 * Queues a refresh through addTask_Refresh, tagged with the given session id.
	 */
	public void refresh( int sessionId )
	{
		Track.it( "[WebFolder] Refresh", "SessionController" );
		_service.addTask_Refresh( sessionId );
	}

	/**
	 * The display name is the last path segment, so "INBOX/Work" gives "Work".
	 */
	public String getName()
	{
		return WebFolderUtils.getDisplayName(_path);
	}
}
