package com.elmelia.contentprovider.commons;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves content through openFile by returning the read end of a pipe; a worker thread hands
 * the write end to process, one task per request.
 */
public abstract class PipeContentProvider<Task extends PipeTask> extends ContentProvider {
	private PipeTaskWorker<Task> worker;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	/**
	 * No type of its own: the caller knows what it asked for.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Only openFile yields data.
		return new MatrixCursor(new String[0]);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		ParcelFileDescriptor p[];
		try {
			p = ParcelFileDescriptor.createPipe();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Task task = processQueue();
		task.uri = uri;
		task.descriptor = p[1];
		getWorker().enqueue(task);
		return p[0];
	}

	/**
	 * The worker thread starts with the first request.
	 */
	private synchronized PipeTaskWorker<Task> getWorker() {
		if (worker == null) {
			worker = new PipeTaskWorker<Task>() {
				@Override
				protected void process(Task task) {
					PipeContentProvider.this.process(task);
				}
			};
		}
		return worker;
	}

	/**
	 * Makes the task for one request; openFile fills in its uri and descriptor.
	 */
	protected abstract Task processQueue();

	/**
	 * Writes the content for the task into its descriptor, on the worker thread.
	 */
	protected abstract void process(Task task);
}
