/*
 * Preloads the full content of POP3 messages that were stored partially. It repeatedly asks the
 * message store for up to 50 pending messages, fetches each one through the session, rebuilds its
 * body and attachments from the fetched message, and saves both. Messages that fail with anything
 * other than a connection or I/O error are flagged when their batch ends, and cancellation
 * surfaces as PausedException. setListener must be called before run3, because fetching uses the
 * session it stores.
 */
package com.elmelia.content.attachments;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.utils.ConnectionErrors;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.ComposeMessageData;
import com.elmelia.MailMessage;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.PartialMessage;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.MailSession;
import com.elmelia.second.WifiIsDownException;
import com.elmelia.utils.AppUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreloadTaskPop3 extends PreloadTask {

	private String account;
	private PartialAttachmentDao store;
	private PartialMessageDao handler;

	private MailSession listener;

	public PreloadTaskPop3( String account ) {
		this.account = account;
		store = DependencyLocator.getInstance3( PartialAttachmentDao.class );
		handler = DependencyLocator.getInstance3( PartialMessageDao.class );
	}

	private void logDebug( String format, Object... args ) {
		String source = "Attachments";
		if ( Track.isDisabled( source ) ) {
			return;
		}
		Track.me( source, "[XPreloadTaskPop3][%s] %s", account, String.format( format, args ) );
	}

	/**
	 * An empty list makes no store call. Otherwise the messages are mapped to string ids and
	 * flagged as failed on attachment preload.
	 */
	private void markDownloaded( List<PartialMessage> messages ) {
		if ( messages.size() == 0 ) {
			return;
		}

		List<String> messageIds = AppUtils.getPartialAddresses( messages );
		handler.setFailedOnAttachmentsPreload( messageIds, true );
	}

	/**
	 * Works in batches of 50 until findPendingPreviews returns nothing. The loop ends only if each
	 * batch leaves the pending set, or when a connection or I/O error ends the pass.
	 */
	private void preloadAll( BreakFlag breakFlag ) throws Exception {
		Date cutoffDate = getCutoffDate();

		// Converts megabytes to bytes in int arithmetic, the same way as the IMAP task.
		int maxSize = Preferences.getCopy().attachmentsMaxSizeToPreloadMB * 1024 * 1024;

		List<PartialMessage> messages;
		while ( true ) {
			messages = handler.findPendingPreviews( account, cutoffDate, 50, maxSize );
			if ( messages.size() == 0 ) {
				return;
			}
			flushFailed( messages, breakFlag );
		}
	}

	private void preloadMessage( PartialMessage message ) throws Exception {
		String account = this.account;

		MailMessage mailMessage = TaskFactory2.loadContentWithCharset( "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", AppUtils.getPocSecret( message.folder ) );
		mailMessage.includeBody = true;
		mailMessage.includeAttachments = true;
		MailMessage result = listener.getByUid2( mailMessage.folder, mailMessage.identifier, true, mailMessage );

		// A fetch error stored on the result is rethrown after the result is released.
		if ( result.exception != null ) {
			result.release();
			throw result.exception;
		}

		MessageConverter loader = new MessageConverter();
		ComposeMessageData _data = loader.fromMessage( result.message );
		// Copies the converted fields onto message; isSigned is then forced to false before
		// anything is saved.
		PartialMessage.update( message, account, _data );

		message.isSigned = false;
		// Attachments are replaced before the body is written, so a failing download leaves the
		// stored body unchanged.
		AttachmentDownloadUtils.replaceAttachments( store, message.id, _data );

		handler.updateContent( message.id, message.isSigned, message.plainBody, message.htmlBody );
	}

	private void flushFailed( List<PartialMessage> messages, BreakFlag breakFlag ) throws Exception {

		List<PartialMessage> failed = new ArrayList<PartialMessage>();

		// The finally flags failed messages even when a pause or a connection error escapes the
		// batch.
		try {
			preloadBatch( messages, failed, breakFlag );
		} finally {
			markDownloaded( failed );
		}

	}

	private void preloadBatch( List<PartialMessage> messages, List<PartialMessage> failed, BreakFlag breakFlag ) throws Exception {
		for ( PartialMessage message : messages ) {
			// Cancellation is checked before each message, so a message already being fetched is
			// not interrupted by it.
			if ( AttachmentCleaner.isCancelled( breakFlag ) ) {
				throw new PausedException();
			}
			try {
				preloadMessage( message );
			} catch ( Exception e ) {
				Track.it( e );
				// Connection and I/O errors end the pass without flagging the message, so it stays
				// pending for the next pass. Other errors flag it.
				if ( ConnectionErrors.isConnectionError( e ) || e instanceof FileNotFoundException || e instanceof IOException ) {
					throw e;
				}

				failed.add( message );
			}
		}
	}

	@Override
	public void run3( BreakFlag breakFlag ) throws Exception {
		logDebug( "run()" );

		if ( !AppUtils.isNetworkAvailable() ) {
			logDebug( "WiFi is down" );
			throw new WifiIsDownException();
		}

		logDebug( "preload()" );
		preloadAll( breakFlag );
	}

	@Override
	public void setListener( MailSession mailSession ) {
		listener = mailSession;
	}

}
