/*
 * Preloads attachments of an IMAP account in batches. It asks the attachment store for up to 25
 * visible candidates, fetches each one's message through the session, finds the matching part and
 * downloads it into the stored record. Items that fail for reasons other than a connection error
 * or a pause are flagged invalid when their batch ends. A pause keeps the remaining work in
 * pending for the next run. setListener must be called before run3, because fetching uses the
 * session it stores.
 */
package com.elmelia.content.attachments;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ConnectionErrors;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.models.Attachment2;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.poc.KeyValue;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.MailSession;
import com.elmelia.second.WifiIsDownException;
import com.elmelia.utils.AppUtils;
import com.elmelia.Identifier;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

public class PreloadTaskImap extends PreloadTask {

	private OfflineMailboxMessageRepository pocStore;

	private PartialAttachmentDao secondaryStore;
	private PartialAttachmentDao store;
	/**
	 * Work left over from a paused run; when non-empty, it replaces the first candidate query of
	 * the next run.
	 */
	private List<Attachment2> pending = Collections.emptyList();
	private String accountEmail;

	private MailSession session;

	public PreloadTaskImap( String account ) {
		accountEmail = account;
		store = DependencyLocator.getInstance3( PartialAttachmentDao.class );
		secondaryStore = DependencyLocator.getInstance3( PartialAttachmentDao.class );
		pocStore = DependencyLocator.getInstance3( OfflineMailboxMessageRepository.class );
		// The attachments directory is created up front so that temp files can be written there.
		AttachmentUtils.getAttachmentsDir().mkdirs();
	}

	private void logDebug( String format, Object... args ) {
		String source = "Attachments";
		if ( Track.isDisabled( source ) ) {
			return;
		}
		Track.me( source, "[XPreloadTaskImap][%s] %s", accountEmail, String.format( format, args ) );
	}

	/**
	 * Measures progress against the file at the cached path when there is one. It copies the
	 * stored id onto the fetched attachment so that progress events refer to the stored record.
	 */
	private OnCopyProgress progressFor( Attachment2 cachedAttachment, Attachment2 attachment ) {
		File file;
		if ( cachedAttachment.localPath != null ) {
			file = new File( cachedAttachment.localPath );
		} else {
			file = AttachmentUtils.getTempFile();
		}

		attachment.databaseId = cachedAttachment.databaseId;
		return createProgress( attachment, file );
	}

	private void downloadAttachment( Attachment2 attachment, String folder, String uid, BreakFlag breakFlag ) throws Exception {
		logDebug( "download / { id = %s, fileName = %s }", attachment.databaseId, attachment.fileName );
		Attachment2 cachedAttachment = AttachmentDownloadUtils.findById( attachment.databaseId );
		if ( cachedAttachment == null ) {
			// the attachment is no longer in the store
			return;
		}

		Message message = fetchMessage( folder, uid );

		List<Attachment2> attachments = AppUtils.getAttachments( message );
		// Matching uses the part name plus the local flag on the freshly fetched message.
		Attachment2 newAttachment = AttachmentCleaner.findByName( attachments, cachedAttachment.name, cachedAttachment.local );

		try {
			// The fetched part is the source and the stored record is the target. The finally
			// saves the record even on failure, keeping whatever path and timestamp download had
			// already set.
			AttachmentDownloadUtils.download( newAttachment, cachedAttachment, progressFor( cachedAttachment, newAttachment ), breakFlag );
		} finally {
			secondaryStore.save( cachedAttachment );
		}
	}

	private List<Attachment2> getCandidates() {
		Date cutoffDate = getCutoffDate();
		// Converts megabytes to bytes: a setting of 5 gives 5,242,880. The product is computed in
		// int, so settings of 2048 or more overflow.
		int maxSize = Preferences.getCopy().attachmentsMaxSizeToPreloadMB * 1024 * 1024;
		return store.findVisible( accountEmail, cutoffDate, 25, maxSize );
	}

	private Message fetchMessage( String folder, String uid ) throws MessagingException, ObjectIsGoneException {
		MailMessage mailMessage;
		mailMessage = new MailMessage( MailAction.Content );
		mailMessage.folder = folder;
		mailMessage.uid = Identifier.of( uid );
		mailMessage.includeBody = true;
		mailMessage = session.getByUid2( mailMessage.folder, mailMessage.uid, true, mailMessage );
		return mailMessage.message;
	}

	private void markPreloaded( List<Attachment2> items ) {
		store.setInvalid( items, true );
	}

	private void preload2( BreakFlag breakFlag ) throws Exception {
		logDebug( "preload()" );

		// onEmailStart and the finally's onEmailDone bracket the whole pass, including one that
		// ends in a pause or an error.
		AppUtils.getInstance( PreloadListener.class ).onEmailStart( accountEmail );

		try {
			List<Attachment2> items = pending;
			pending = Collections.emptyList();

			if ( items.isEmpty() ) {
				items = getCandidates();
			}

			int total = AndroidUtils.sizeOf( items );

			// Queries again after each batch, so the pass ends only when the store returns no more
			// candidates.
			while ( !items.isEmpty() ) {

				List<Attachment2> failed = AndroidUtils.newArrayList();
				try {
					for ( int i = 0; i < items.size(); i++ ) {
						try {
							logDebug( "  preloading %s of %s", i, total );
							AppUtils.getInstance( PreloadListener.class ).onEmailProgress( accountEmail, i, total );
							Attachment2 attachment = items.get( i );
							preloadAttachment( attachment, failed, breakFlag );
						} catch ( PausedException e ) {
							logError( e );
							// The list derived from items and the paused index i is kept in
							// pending before the pause is rethrown.
							pending = AppUtils.takeFirst2( items, i );
							throw e;
						}
					}
				} finally {
					// Failures are flagged in the finally, so they are recorded even when a pause
					// or connection error cuts the batch short.
					if ( !failed.isEmpty() ) {
						markPreloaded( failed );
					}
				}

				items = getCandidates();
			}
		} finally {
			AppUtils.getInstance( PreloadListener.class ).onEmailDone( accountEmail );
		}
	}

	private void preloadAttachment( Attachment2 attachment, List<Attachment2> failed, BreakFlag breakFlag ) throws Exception {
		try {
			KeyValue keyValue = pocStore.findFolderAndRawUid( attachment.uid );
			downloadAttachment( attachment, keyValue.key, keyValue.value, breakFlag );
		} catch ( Exception e ) {
			logError( e );
			if ( ConnectionErrors.isConnectionError( e ) ) {
				throw e;
			} else if ( e instanceof PausedException ) {
				throw e;
			} else {
				Track.it( e );
				failed.add( attachment );
			}
		}
	}

	private void logError( Exception e ) {
		Track.it( e, "Attachments" );
	}

	@Override
	public void run3( BreakFlag breakFlag ) throws Exception {
		logDebug( "run()" );

		// The network check runs before any listener callback, so a run with no network reports
		// neither start nor done.
		if ( !AppUtils.isNetworkAvailable() ) {
			logDebug( "WiFi is down" );
			throw new WifiIsDownException();
		}

		preload2( breakFlag );
	}

	@Override
	public void setListener( MailSession mailSession ) {
		session = mailSession;
	}
}
