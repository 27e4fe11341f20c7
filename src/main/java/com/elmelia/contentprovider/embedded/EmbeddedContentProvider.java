/*
 * Serves attachment data through openFile by handing the caller the read end of a pipe and filling
 * the write end on a background thread. openFile returns null when AppUtils.isEnabledFlag() is
 * set. Otherwise openPipe creates the pipe, wraps the write side and uri in an EmbeddedTask, and
 * passes it to one EmbeddedQueueExecutor that is fetched lazily from DependencyLocator. query
 * answers with an empty cursor, and delete, getType, insert and update throw
 * UnsupportedOperationException.
 */
package com.elmelia.contentprovider.embedded;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.utils.AppUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class EmbeddedContentProvider extends ContentProvider {
	/**
	 * Static, so every instance of this provider in the process shares one executor; it stays null
	 * until the first getExecutor2 call.
	 */
	private static EmbeddedQueueExecutor executor;

	@Override
	public boolean onCreate() {
		return true;
	}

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
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// An empty cursor with no columns, so queries succeed but return no rows.
		return new MatrixCursor(new String[0]);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		log("openFile(uri = %s, mode = %s)", uri, mode);
		Track.me("MessageLoading", "4 > 1.1");
		// When the flag is set, no pipe or task is created and the caller receives null instead of
		// a descriptor.
		if (AppUtils.isEnabledFlag()) {
			log("openFile(uri = %s, mode = %s) / isBlocked / return", uri, mode);
			return null;
		}
		ParcelFileDescriptor fd = openPipe(uri, mode);
		Track.me("MessageLoading", "4 > 1.2");
		log("openFile(uri = %s, mode = %s) / return fd / %s", uri, mode, fd);
		return fd;
	}

	private ParcelFileDescriptor openPipe(Uri uri, String mode) throws FileNotFoundException {
		log("openFile_v2(uri = %s, mode = %s)", uri, mode);
		ParcelFileDescriptor p[];
		try {
			// createPipe returns two descriptors: index 0 is the read end and index 1 is the write
			// end.
			p = ParcelFileDescriptor.createPipe();
		} catch (IOException e1) {
			// A failure here is rethrown unchecked rather than as FileNotFoundException, so it
			// leaves openFile as a runtime error.
			throw new RuntimeException(e1);
		}
		ParcelFileDescriptor readSide = p[0];
		ParcelFileDescriptor writeSide = p[1];

		EmbeddedTask task = new EmbeddedTask();
		task.uri = uri;
		// The task takes over the write side; EmbeddedUtils.load3 closes it when it finishes,
		// which ends the stream for the reader.
		task.descriptor = writeSide;

		log("getExecutor().addTask() / uri = %s, writeSide = %s", uri, writeSide);
		getExecutor2().addTask(task);
		log("getExecutor().addTask() / return readSide (%s)", readSide);
		// Returned before any data is written; reads on this end wait until the background thread
		// writes data or closes the pipe.
		return readSide;
	}

	private EmbeddedQueueExecutor getExecutor2() {
		// The first call resolves the instance from DependencyLocator, and later calls reuse the
		// cached one.
		if (executor == null) {
			executor = DependencyLocator.getInstance3(EmbeddedQueueExecutor.class);
		}
		return executor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	private static void log(String format, Object... args) {
		String tag = "Embedded";
		// Returns early when tracing is off for the Embedded tag, so Track.me is skipped entirely.
		if (Track.isDisabled(tag)) {
			return;
		}
		Track.me(tag, "[EmbeddedContentProvider] " + format, args);
	}
}
