/*
 * Converts service response packets into Msg objects and derives a folder's display name from its
 * slash-separated path.
 */
package com.elmelia.models;

import com.elmelia.Packet;
import com.elmelia.diag.Track;

public class WebFolderUtils 
{
	public static String getDisplayName( String path )
	{
		// String.split drops trailing empty parts, so "a/b/" also yields "b"; a path with no slash
		// is returned whole.
		String[] ss = path.split("/");
		return ss[ ss.length - 1 ];
	}
	
	public static Msg packetToMsg( Packet packet )
	{
		Msg m = new Msg();
		updateMsgFromPacket( m, packet );
		return m;
	}
	
	/**
	 * Copies only fields the packet carries (non-null, or nonzero size), so it can merge a partial
	 * response into an existing Msg without blanking the rest. Any exception while copying is
	 * stored in m.exception instead of being thrown.
	 */
	public static void updateMsgFromPacket( Msg m, Packet packet )
	{
		try
		{
			if ( packet.subject != null )
			{
				m.subject = packet.subject;
			}

			if ( packet.from != null  )
			{
				m.from = packet.from.toString();
			}

			if ( packet.to != null  )
			{
				m.to = packet.to;
			}

			if ( packet.cc != null  )
			{
				m.cc = packet.cc;
			}

			if ( packet.date != null )
			{
				m.date = packet.date;
			}

			if ( packet.size != 0 )
			{
				m.size = packet.size;
			}

			if ( packet.isSeen != null )
			{
				m.isSeen = packet.isSeen;
			}

			if ( packet.isFlagged != null )
			{
				m.isFlagged = packet.isFlagged;
			}

			if ( packet.isDeleted != null )
			{
				m.isDeleted = packet.isDeleted;
			}
			
			if ( packet.hasAttachment != null )
			{
				m.hasAttachment = packet.hasAttachment;
			}
			
			if ( packet.uid != null )
			{
				m.uid = packet.uid;
			}

			if ( packet.exception != null )
			{
				m.exception = packet.exception;
				Track.it( packet.exception );
			}
			
			if ( packet.contentMessage != null )
			{
				m.contentMessage = packet.contentMessage;
			}
		}
		catch( Exception ex )
		{
			m.exception = ex;
		}
	}
}
