/*
 * Forwards every ContentProvider operation to an inner provider whose class name is given to the
 * constructor. The first forwarded call builds that provider by reflection, attaches it to this
 * wrapper's context and caches it, so later calls reuse the same instance. Because of this lazy
 * setup, a missing or unsuitable class shows up as a RuntimeException from whichever operation
 * runs first.
 */
package com.admarvel.android.ads;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public class ContentProviderWrapper extends ContentProvider {

	/**
	 * Stays null until getInner succeeds once; after that, every operation uses this instance.
	 */
	private ContentProvider _inner;
	private String _className;

	public ContentProviderWrapper(String className) {
		_className = className;
	}

	@Override
	public int delete(Uri uri, String s3, String[] arr) {
		return getInner().delete(uri, s3, arr);
	}

	@Override
	public String getType(Uri uri) {
		return getInner().getType(uri);
	}

	/**
	 * Synchronized so that concurrent first calls build and attach only one inner provider. _inner
	 * is assigned only after attachInfo returns, so if construction or attach fails it stays null
	 * and the next call tries again.
	 */
	private synchronized ContentProvider getInner() {
		if (_inner == null)
			try {
				ContentProvider inner = (ContentProvider) Class.forName(_className)
						.newInstance();
				inner.attachInfo(getContext(), null);
				_inner = inner;
			} catch (Exception e) {
				// Wraps any reflection or attach failure, including a ClassCastException when the
				// class is not a ContentProvider, in an unchecked exception so the provider
				// methods need not declare it.
				throw new RuntimeException(e);
			}
		return _inner;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return getInner().insert(uri, values);
	}

	/**
	 * Returns true without building the inner provider, so a bad class name only surfaces on the
	 * first delegated call. The inner provider is constructed and attached, which calls its
	 * onCreate, on first use rather than here.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		return getInner().openFile(uri, mode);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return getInner().query(uri, projection, selection,
				selectionArgs, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return getInner().update(uri, values, selection,
				selectionArgs);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode,
			CancellationSignal signal) throws FileNotFoundException {
		return getInner().openFile(uri, mode, signal);
	}
}
