/*
 * Stores mail messages in SQLite and files them into folders through folderMessages link rows, so
 * one message row can be linked from several folders. Multi-step writes run in a transaction on
 * the database opened at construction, and attachments are saved, loaded and removed through
 * AttachmentRepository by message id. A message row is deleted only when removeMessage drops its
 * last link. Send and upload queues are found by attempt counters still at 0.
 */
package com.elmelia.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;
import com.elmelia.database.DbColumns;
import com.elmelia.database.IDbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.utils.DbUtils;

import java.util.ArrayList;

public class MessagesRepository
{
	/**
	 * Column order here must match toArgs and readMsg; readMsg also expects the select to return
	 * id before these 17 columns.
	 */
	private static final DbColumns _columns = new DbColumns("messages", "subject, [to], [cc], [bcc], [from], [text], [date], " + 
		"sendAttemptsCount, contentBytesPath, forwardPath, originalHtmlText, originalHtmlCharset, originalPlainText, " +
		"originalPlainCharset, preamble, contentUri, uploadAttemptsCount");

	protected SQLiteDatabase _db;
	private AttachmentRepository _attachmentRepository;
	private ContentStorage _contentStorage;
	
	@Inject
	public MessagesRepository( IDbFactory dbFactory, AttachmentRepository attachmentRepository, ContentStorage contentStorage )
	{
		GcTracker.onCtor(this);
		_attachmentRepository = attachmentRepository;
		_contentStorage = contentStorage;
		_db = dbFactory.open();
	}
	
	/**
	 * If the folder row is missing, nothing is written, the transaction still commits and msg.id
	 * keeps its old value.
	 */
	public void addMessage( DbFolder folder, Msg msg )
	{
		_db.beginTransaction();
		try
		{
			int count;
			
			count = DbUtils.getSingleInt( _db, "SELECT COUNT(*) FROM folders WHERE id = ?", new String[]{ "" + folder.id } );
			if ( count != 0 )
			{
				_db.execSQL( _columns.getInsertQuery(), toArgs( msg ) );
				
				// Read on the same connection inside the transaction, so it is the row just
				// inserted; the link and the attachments below both need this id.
				msg.id = DbUtils.getSingleInt( _db, "SELECT last_insert_rowid() AS id" );
				
				addReference( msg, folder );
				_attachmentRepository.save( msg.id, msg.attachments );				
			}
	
			_db.setTransactionSuccessful();
		}
		finally
		{
			_db.endTransaction();
		}		
	}
	
	/**
	 * Row update and attachment save share one transaction, so a failure in either rolls back
	 * both.
	 */
	public void updateMessage( Msg msg )
	{
		_db.beginTransaction();
		try
		{
			_db.execSQL( _columns.getUpdateByIdQuery(), toArgsWithId( msg ) );
			_attachmentRepository.save( msg.id, msg.attachments );
			_db.setTransactionSuccessful();
		}
		finally
		{
			_db.endTransaction();			
		}
	}

	/**
	 * The selection string also carries ORDER BY id DESC LIMIT 1 OFFSET, so index 0 returns the
	 * link row with the highest id and index 2 skips the two highest; the message itself is then
	 * loaded by id.
	 */
	public Msg getMessageByIndex( DbFolder folder, int index )
	{
		Msg m;
		
		Cursor cursor = _db.query( "folderMessages", null, "folderId = ? ORDER BY id DESC LIMIT 1 OFFSET ?", new String[] { folder.id + "", index + "" }, null, null, null);
		try
		{
			cursor.moveToNext();
			int messageId = DbUtils.getInt(cursor, "messageId");
			m = getMessageByUid( messageId + "" );
		}
		finally
		{
			cursor.close();
		}
		return m;
	}

	public Msg getMessageByUid( String uid )
	{
		Msg m = null;
		
		Cursor cursor = _db.rawQuery( _columns.getSelectAllQuery("WHERE id = ?"), new String[] { "" + uid } );
		try
		{
			if ( cursor.moveToFirst() )
			{
				m = readMsg( cursor );
			}
		}
		finally
		{
			cursor.close();
		}
		return m;
	}
	
	public int getMessagesCount( DbFolder folder )
	{
		int count;
		
		count = DbUtils.getSingleInt( _db, "SELECT COUNT(*) FROM folderMessages WHERE folderId = ?", new String[]{ folder.id + ""} );
		
		return count;
	}
	
	/**
	 * The target link is added before the source link is removed, and only if absent, so no
	 * duplicate link is made; the message row is kept even when no link remains.
	 */
	public void moveMessage( Msg msg, DbFolder source, DbFolder target )
	{
		_db.beginTransaction();
		try
		{
			if ( !exist( target.id, msg.id ) )
			{
				addReference( msg, target );
			}
			removeReference( source.id, msg.id );
			
			_db.setTransactionSuccessful();
		}
		finally
		{
			_db.endTransaction();
		}
	}
	
	public void copy( Msg msg, DbFolder target )
	{
		_db.beginTransaction();
		try
		{
			if ( !exist( target.id, msg.id ) )
			{
				addReference( msg, target );
			}
			
			_db.setTransactionSuccessful();
		}
		finally
		{
			_db.endTransaction();
		}
	}
	
	/**
	 * The link count is taken after the unlink, in the same transaction: a message linked from two
	 * folders and removed from one still has one link and is kept, while a count of 0 deletes the
	 * row, its attachments and its stored content.
	 */
	private void removeMessage( DbFolder folder, Msg msg )
	{
		_db.beginTransaction();
		try
		{
			removeReference( folder.id, msg.id );
			
			if ( countReferences( msg.id ) == 0 )
			{
				_db.execSQL( "DELETE FROM messages WHERE id = ?", new String[] { "" + msg.id } );
				_attachmentRepository.remove( msg.attachments );
				_contentStorage.delete( msg.contentUri );
			}
			_db.setTransactionSuccessful();
		}
		finally
		{
			_db.endTransaction();
		}
	}
	
	private void addReference( Msg msg, DbFolder folder )
	{
		ContentValues values = new ContentValues();
		values.put( "folderId", folder.id );
		values.put( "messageId", msg.id );
		_db.insert( "folderMessages", null, values );
	}
	
	private void removeReference( int folderId, int messageId )
	{
		_db.execSQL( "DELETE FROM folderMessages WHERE folderId = ? AND messageId = ?", 
				new String[] { folderId + "", messageId + "" } );
	}
	
	private int countReferences( int messageId )
	{
		return DbUtils.getSingleInt( _db, "SELECT COUNT(*) FROM folderMessages WHERE messageId = ?", new String[] { messageId + "" } );
	}
	
	private boolean exist( int folderId, int messageId )
	{
		int count;

		count = DbUtils.getSingleInt( _db, "SELECT COUNT(*) FROM folderMessages WHERE folderId = ? AND messageId = ?", new String[] { folderId + "", messageId + "" } );
		return count != 0;
	}
	
	/**
	 * Each uid is read as a messages row id; ids with no row are skipped, and each removal runs
	 * its own transaction.
	 */
	public void deleteByUids( DbFolder folder, String[] uids )
	{
		for( String uid : uids )
		{
			Msg msg = getMessageByUid( uid );
			if ( msg != null )
			{
				removeMessage( folder, msg );
			}
		}
	}

	public Msg readMsg( Cursor cursor )
	{
		return readMsg( cursor, _attachmentRepository );
	}
	
	/**
	 * Reads by position, so the cursor must hold id then the _columns list in order; attachments
	 * are fetched by a separate query.
	 */
	public static Msg readMsg( Cursor cursor, AttachmentRepository attachmentRepository )
	{
		Msg m = new Msg();
		
		int i = 0;
		m.id = cursor.getInt( i++ );
		m.subject = cursor.getString( i++ );
		m.toText = cursor.getString( i++ );
		m.ccText = cursor.getString( i++ );
		m.bccText = cursor.getString( i++ );
		m.from = cursor.getString( i++ );
		m.text = cursor.getString( i++ );
		m.date = DbUtils.deserializeDate( cursor.getLong(i++) );
		m.sendAttemptsCount = cursor.getInt( i++ );
		// Both skips keep i aligned with the column list.
		i++; //contentBytesPath is unused
		i++; //forwardPath is unused
		m.originalHtmlText = cursor.getString( i++ );
		m.originalHtmlCharset = cursor.getString( i++ );
		m.originalPlainText = cursor.getString( i++ );
		m.originalPlainCharset = cursor.getString( i++ );
		m.preamble = cursor.getString( i++ );
		m.contentUri = cursor.getString( i++ );
		m.uploadAttemptsCount = cursor.getInt( i++ );
		m.attachments = attachmentRepository.getByMessageId( m.id );
		return m;
	}
	
	/**
	 * Seventeen bind values in _columns order; numbers become text, the date goes through
	 * DbUtils.serializeToString, and the nulls hold the skipped columns' places.
	 */
	private String[] toArgs( Msg msg )
	{
		return new String[] {
			msg.subject,
			msg.toText,
			msg.ccText,
			msg.bccText,
			msg.from,
			msg.text,
			DbUtils.serializeToString( msg.date ),
			msg.sendAttemptsCount + "",
			null, //contentBytesPath is unused
			null, //forwardPath is unused
			msg.originalHtmlText,
			msg.originalHtmlCharset,
			msg.originalPlainText,
			msg.originalPlainCharset,
			msg.preamble,
			msg.contentUri,
			msg.uploadAttemptsCount + ""
		};
	}
	
	private Object[] toArgsWithId( Msg msg )
	{
		return DbUtils.toArgsWithId( msg.id, toArgs( msg ) );
	}
	
	public ArrayList<Integer> getMessageIds( DbFolder folder )
	{
		ArrayList<Integer> ids = new ArrayList<Integer>();

		String sql = "SELECT fm.messageId FROM folderMessages as fm WHERE fm.folderId = ?";

		Cursor cursor = _db.rawQuery( sql, new String[] { folder.id + "" } );
		try
		{
			while ( cursor.moveToNext() )
			{
				int id = DbUtils.getInt(cursor, "messageId");
				ids.add(id);
			}
		}
		finally
		{
			cursor.close();
		}

		return ids;
	}
	
	/**
	 * Joins through folder type, so a message with sendAttemptsCount 0 that is linked from two
	 * Outbox-type folders is listed twice.
	 */
	public ArrayList<Integer> getMessageIdsToBeSent()
	{
		ArrayList<Integer> ids = new ArrayList<Integer>();

		String sql = "SELECT fm.messageId FROM messages as m, folders as f, folderMessages as fm " + 
			"WHERE m.id = fm.messageId AND fm.folderId = f.id AND f.type = ? AND m.sendAttemptsCount = 0";
		
		Cursor cursor = _db.rawQuery( sql, new String[] { "" + FolderType.Outbox } );
		try
		{
			while ( cursor.moveToNext() )
			{
				int id = DbUtils.getInt(cursor, "messageId");
				ids.add(id);
			}
		}
		finally
		{
			cursor.close();
		}
		
		return ids;
	}

	public ArrayList<Integer> getMessageIdsToBeUploaded( DbFolder folder )
	{
		ArrayList<Integer> ids = new ArrayList<Integer>();

		String sql = "SELECT fm.messageId FROM messages as m, folderMessages as fm " + 
			"WHERE m.id = fm.messageId AND fm.folderId = ? AND m.uploadAttemptsCount = 0";
		
		Cursor cursor = _db.rawQuery( sql, new String[] { folder.id + "" } );
		try
		{
			while ( cursor.moveToNext() )
			{
				int id = DbUtils.getInt(cursor, "messageId");
				ids.add(id);
			}
		}
		finally
		{
			cursor.close();
		}
		
		return ids;
	}
	
	/**
	 * Resetting to 0 makes those messages match getMessageIdsToBeSent again.
	 */
	public void clearSentAttempts()
	{
		_db.execSQL("UPDATE messages SET sendAttemptsCount = 0 WHERE sendAttemptsCount > 0", new String[] {} );
	}
	
	public void clearUploadAttempts()
	{
		_db.execSQL("UPDATE messages SET uploadAttemptsCount = 0 WHERE uploadAttemptsCount > 0", new String[] {} );
	}
}
