/*
 * Forwards each provider operation to one fixed class that is loaded by reflection and cached
 * after the first forwarded call. Unlike ContentProviderWrapper, getInner does not call
 * attachInfo, and the class name is fixed in code rather than passed in.
 */
package com.admarvel.android.ads;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * Delegates to the AdMarvel content provider, which is created by reflection
 * on first use.
 */
public class MyAdMarvelLocalFileContentProvider extends ContentProvider {

	/**
	 * Null until the first successful getInner call; after that it is reused for every operation.
	 */
	private ContentProvider _inner;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getInner().delete(uri, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return getInner().getType(uri);
	}

	private ContentProvider getInner() {
		if (_inner == null)
			try {
				// On failure, _inner stays null, so each later call repeats the reflective load
				// and throws again.
				_inner = (ContentProvider) Class.forName("com.admarvel.android.ads.AdMarvelLocalFileContentProvider").newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		return _inner;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return getInner().insert(uri, values);
	}

	@Override
	public boolean onCreate() {
		// Reports success without loading the inner class, so a load failure surfaces only on the
		// first forwarded call.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return getInner().openFile(uri, mode);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return getInner().query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return getInner().update(uri, values, selection, selectionArgs);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
		return getInner().openFile(uri, mode, signal);
	}
}
