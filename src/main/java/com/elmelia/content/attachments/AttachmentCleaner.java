/*
 * Removes attachment files whose records are older than the configured keep period and clears the
 * download state on those records. It also offers small helpers for deleting files by File, path
 * or path list, matching an attachment by name, reading a break flag and reading two attachment
 * preferences. cleanupOldFiles reads the old records first, then walks them inside one DAO
 * transaction, clearing each record before it deletes that record's file.
 */
package com.elmelia.content.attachments;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.FieldGetters;
import com.elmelia.models.Attachment2;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.util.List;

public class AttachmentCleaner {
	/**
	 * Clears the local-copy fields so the record reads as not downloaded, then persists it; a null
	 * attachment is ignored.
	 */
	private static void resetDownload( final PartialAttachmentDao dao, Attachment2 a ) {
		if ( a == null ) {
			return;
		}

		a.localPath = null;
		a.cached = false;
		a.downloadTimestamp = null;
		dao.save( a );
	}

	public static void cleanupOldFiles() {
		Track.me( "Attachments", "cleanupOldAttachmentFiles" );

		final PartialAttachmentDao dao = DependencyLocator.getInstance3( PartialAttachmentDao.class );
		// The cutoff is the current date moved back by attachmentsDaysToKeep days; the list is
		// read before the transaction starts.
		final List<Attachment2> old = dao.findOlderThan( DateUtils.certainDaysEarlier( Preferences.getCopy().attachmentsDaysToKeep ) );

		dao.inTransaction( new Runnable() {
			@Override
			public void run() {
				for ( Attachment2 a : old ) {
					Track.me( "Attachments", "cleanupOldAttachmentFiles / remove / { id = %s, fileName = %s, contentType = %s, downloadPath = %s } ", a.databaseId, a.fileName, a.contentType, a.localPath );
					// The path is captured before resetDownload runs, because that call sets
					// localPath to null and the file could not be located afterwards.
					File locatedFile = null;
					if ( a.localPath != null ) {
						locatedFile = new File( a.localPath );
					}
					resetDownload( dao, a );
					if ( locatedFile != null ) {
						deleteFile( locatedFile );
					}
				}
			}
		} );
	}

	public static void deleteFile( File file ) {
		// A null file is ignored, so callers can pass an optional File without checking it first.
		if ( file == null ) {
			return;
		}
		AppUtils.deleteQuietly( file );
	}

	public static void deleteFileAt( String path ) {
		if ( StringUtils.isNullOrEmpty( path ) ) {
			return;
		}

		File file = new File( path );
		deleteFile( file );
	}

	public static void deleteFiles( List<String> paths ) {
		// Null or empty entries are skipped, but a null list itself fails as soon as iteration
		// starts.
		for ( String path : paths ) {
			if ( StringUtils.isNullOrEmpty( path ) ) {
				continue;
			}

			File file = new File( path );
			deleteFile( file );
		}
	}

	/**
	 * Matches on the part name and the local flag. The first match wins, and null is returned when
	 * none match.
	 */
	public static Attachment2 findByName( List<Attachment2> attachments, String name, boolean local ) {
		for ( Attachment2 a : attachments ) {
			if ( StringUtils.equals( a.name, name ) && a.local == local ) {
				return a;
			}
		}
		return null;
	}

	/**
	 * A missing flag means the work can never be cancelled.
	 */
	public static boolean isCancelled( BreakFlag breakFlag ) {
		if ( breakFlag == null ) {
			return false;
		}
		return breakFlag.fired();
	}

	public static boolean isKeptOnSdcard() {
		return Preferences.getCopy().attachmentsKeepOnSdcard;
	}

	public static List<String> toNames( List<File> files ) {
		return AppUtils.mapList( files, FieldGetters.filePath );
	}
}
