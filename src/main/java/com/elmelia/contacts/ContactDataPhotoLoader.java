/*
 * Fetches the photo blob stored in one contacts Data row, addressed by photoId, and decodes it
 * through ImageDocument at the requested width and height. The result is null when the query
 * returns no cursor, the row is missing or its blob column is null.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.ImageDocument;

public class ContactDataPhotoLoader {
	public static Bitmap loadPhotoFromData(float w, float h, long personId, long photoId) {
		Context context = DependencyLocator.getInstance3(Context.class);
		ContentResolver resolver = context.getContentResolver();

		byte[] data = null;
		Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
		// Only the PHOTO column is projected, so the blob is read at index 0.
		Cursor cursor = resolver.query(
				uri,
				new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO },
				null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					data = cursor.getBlob(0);
				}
			} finally {
				cursor.close();
			}
		}

		Bitmap bitmap = null;
		if (data != null) {
			bitmap = new ImageDocument().withData(data).withSize(w, h).build();
		}

		return bitmap;
	}
}
