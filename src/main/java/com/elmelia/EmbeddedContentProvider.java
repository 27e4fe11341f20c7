/*
 * Serves the stored content of a message's embedded MIME part through the file-opening entry point
 * of a ContentProvider. Every other provider entry point throws UnsupportedOperationException.
 * openFile asks a listener registered on the ServiceLocator bus to put the part matching the uri
 * into a ResultHolder. It then loads that part and opens the file found under the part's cache
 * key. Failures reach the caller as FileNotFoundException.
 */
package com.elmelia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jalnetor.commons.utils.ExceptionMessages;
import com.jalnetor.commons.utils.ServiceLocator;
import com.elmelia.models.MimePart;
import com.elmelia.results.ResultHolder;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.mail.MessagingException;

/**
 * Serves embedded images of messages as read-only files.
 */
public class EmbeddedContentProvider extends ContentProvider {
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		// Returns true with no setup, since all the work happens per request in openFile.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		// Ask the registered listener to resolve the part behind the uri
		ResultHolder<MimePart> partResult = new ResultHolder<MimePart>();
		// The holder's value is read as soon as onRequested returns, so the listener must set it
		// during the call; otherwise the request fails as not found.
		ServiceLocator.getBus().getListener(OnEmbeddedContentRequested.class)
				.onRequested(uri, partResult);

		MimePart part = partResult.value;

		if (part == null) {
			throw new FileNotFoundException("Embedded image not found.");
		}

		// Loading happens before the file is looked up by cache key. IOException and
		// MessagingException are wrapped in FileNotFoundException because openFile may only throw
		// that checked exception.
		try {
			part.load();
		} catch (IOException e) {
			throw new FileNotFoundException(ExceptionMessages.describe((Throwable) e));
		} catch (MessagingException e) {
			throw new FileNotFoundException(ExceptionMessages.describe((Throwable) e));
		}

		// The mode argument is ignored; the file is always opened read-only.
		return ParcelFileDescriptor.open(
				EmbeddedFiles.getFile(part.getCacheKey()),
				ParcelFileDescriptor.MODE_READ_ONLY);
	}
}
