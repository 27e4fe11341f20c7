/*
 * Moves attachment content from its source into local files and keeps the records' cache fields in
 * step. Content is first copied raw into one temporary file, then either copied verbatim for local
 * attachments or decoded by its transfer encoding into a second file, after which the raw file is
 * deleted. download, downloadToFile and downloadAllToTemp build on that two-step path.
 * copyDownloadedTo serves an already cached copy, and replaceAttachments swaps a stored message's
 * attachment files and rows for freshly downloaded ones.
 */
package com.elmelia.content.attachments;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.ComposeMessageData;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeParts;

public class AttachmentDownloadUtils {
	/**
	 * When decoding yields null, the original stream is returned unchanged, so the raw bytes pass
	 * through.
	 */
	public static InputStream decodeStream( InputStream stream, String encoding ) {
		InputStream decodedStream = MimeParts.decode( stream, encoding );
		if ( decodedStream != null ) {
			stream = decodedStream;
		}
		return stream;
	}

	public static void decodeToFile( File source, File target, String encoding ) throws FileNotFoundException, IOException {
		InputStream fileStream = AppUtils.openFileStream( source );
		try {
			InputStream decodedStream = decodeStream( fileStream, encoding );
			FileStreamUtils.copyStreamToNewFile( decodedStream, target );
		} finally {
			// Only the file stream opened here is closed, whether or not the copy succeeds.
			fileStream.close();
		}
	}

	/**
	 * managedAttachment supplies the content and newAttachment is the record that gets updated;
	 * callers may pass the same object for both. A record already marked cached returns at once.
	 */
	public static void download( Attachment2 managedAttachment, Attachment2 newAttachment, OnCopyProgress progress, BreakFlag breakFlag ) throws FileNotFoundException, PausedException, MessagingException, IOException {

		if ( newAttachment.cached ) {
			return;
		}

		File downloadedFile;
		if ( newAttachment.localPath != null ) {
			downloadedFile = new File( newAttachment.localPath );
		} else {
			downloadedFile = AttachmentUtils.getTempFile();
		}

		// Before the transfer, the record points at the raw download file with a fresh timestamp.
		// A caller that saves the record after a failure therefore keeps a path to that file.
		newAttachment.localPath = downloadedFile.getAbsolutePath();
		newAttachment.downloadTimestamp = AppUtils.getCurrentDate();

		AppUtils.deleteFile2( downloadedFile );
		// The decoded output always goes to a new temp file, even when the record already had a
		// path of its own.
		File decodedFile = AttachmentUtils.getTempFile();

		downloadAndDecode( managedAttachment, downloadedFile, decodedFile, progress, breakFlag );

		// The record is marked cached and pointed at the decoded file only after decoding
		// succeeds; the raw file is removed afterwards.
		newAttachment.cached = true;
		newAttachment.localPath = decodedFile.getAbsolutePath();
		newAttachment.downloadTimestamp = AppUtils.getCurrentDate();
		AttachmentCleaner.deleteFile( downloadedFile );
	}

	/**
	 * Uses a throwaway raw file, so destination only receives the decoded or copied content.
	 */
	public static void downloadToFile( Attachment2 attachment, File destination, OnCopyProgress progress, BreakFlag breakFlag ) throws FileNotFoundException, IOException, PausedException, MessagingException {
		File downloadedFile = AttachmentUtils.getTempFile();
		downloadAndDecode( attachment, downloadedFile, destination, progress, breakFlag );
		AttachmentCleaner.deleteFile( downloadedFile );
	}

	private static void downloadAndDecode( Attachment2 attachment, File downloadedFile, File decodedFile, OnCopyProgress progress, BreakFlag breakFlag ) throws FileNotFoundException, IOException, PausedException, MessagingException {
		copyContent( attachment, downloadedFile, progress, breakFlag );

		// Local attachments are stored unencoded and copied byte for byte; all others have their
		// transfer encoding undone.
		if ( attachment.local ) {
			FileStreamUtils.copyFile( downloadedFile, decodedFile );
		} else {
			decodeToFile( downloadedFile, decodedFile, attachment.encoding );
		}
	}

	/**
	 * Takes the first available source: a local body part, then an in-memory stream, then the file
	 * named by contentUri. A stream taken from the attachment is left open; only the stream opened
	 * here from contentUri is closed.
	 */
	public static void copyContent( Attachment2 attachment, File destination, OnCopyProgress progress, BreakFlag breakFlag ) throws FileNotFoundException, MessagingException, IOException, PausedException {
		InputStream inputStream;
		if ( attachment.local ) {
			AppUtils.saveAttachment( attachment.bodyPart, destination );
			return;
		} else {
			inputStream = attachment.stream;
			if ( inputStream != null ) {
				FileStreamUtils.appendStreamToFile( inputStream, destination, progress, breakFlag );
				return;
			} else {
				File source = new File( attachment.contentUri );
				inputStream = AppUtils.openFileStream( source );
				try {
					FileStreamUtils.appendStreamToFile( inputStream, destination, progress, breakFlag );
					return;
				} finally {
					inputStream.close();
				}
			}
		}
	}

	/**
	 * Attachments flagged skipPreload keep their fields untouched. Every other one ends up cached,
	 * with localPath set to its decoded temp file.
	 */
	public static void downloadAllToTemp( List<Attachment2> attachments ) throws FileNotFoundException, MessagingException, IOException {
		for ( Attachment2 a : attachments ) {
			if ( a.skipPreload ) {
				continue;
			}
			File downloadedFile = AttachmentUtils.getTempFile();
			// The temp path is removed first, so the decoded copy starts with no file at that
			// path.
			AppUtils.deleteFile2( downloadedFile );
			downloadToFile( a, downloadedFile, Listeners.EMPTY_COPY_PROGRESS, Listeners.NO_BREAK );
			a.localPath = downloadedFile.getAbsolutePath();
			a.cached = true;
			a.downloadTimestamp = AppUtils.getCurrentDate();
		}
	}

	public static Attachment2 findById( int id ) {
		return dao().findById( id );
	}

	private static PartialAttachmentDao dao() {
		return DependencyLocator.getInstance3( PartialAttachmentDao.class );
	}

	/**
	 * Returns false when there is no cached copy. Otherwise the timestamp is refreshed and saved
	 * even when target is null, so a caller can mark use without copying.
	 */
	public static boolean copyDownloadedTo( Attachment2 cachedAttachment, File target ) throws IOException {
		if ( cachedAttachment == null ) {
			return false;
		}

		if ( !cachedAttachment.cached ) {
			return false;
		}

		cachedAttachment.downloadTimestamp = AppUtils.getCurrentDate();
		dao().save( cachedAttachment );

		if ( target != null ) {
			FileStreamUtils.copyFile( new File( cachedAttachment.localPath ), target );
		}

		return true;
	}

	/**
	 * An empty attachment list leaves the stored files and rows as they are. Otherwise the old
	 * files are deleted and the new ones downloaded. Their ids are set to -1 before the old rows
	 * are removed and the new list is saved under partialId.
	 */
	public static void replaceAttachments( PartialAttachmentDao store, int partialId, ComposeMessageData message ) throws FileNotFoundException, MessagingException, IOException {
		if ( message.attachments.size() == 0 ) {
			return;
		}

		for ( Attachment2 attachment : store.findByMessageId( partialId ) ) {
			String path = attachment.localPath;
			if ( path != null ) {
				AttachmentCleaner.deleteFileAt( path );
			}
		}

		AttachmentDownloadUtils.downloadAllToTemp( message.attachments );

		for ( Attachment2 attachment : message.attachments ) {
			attachment.databaseId = -1;
		}

		store.deleteByMessageId( partialId );
		store.setMessageIdAndSave( partialId, message.attachments );
	}

	public static void downloadAll( List<Attachment2> attachments ) throws FileNotFoundException, MessagingException, IOException {
		for ( Attachment2 attachment : attachments ) {
			AttachmentDownloadUtils.download( attachment, attachment, Listeners.EMPTY_COPY_PROGRESS, Listeners.NO_BREAK );
		}
	}
}
