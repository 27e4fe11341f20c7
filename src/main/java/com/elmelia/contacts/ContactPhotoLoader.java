/*
 * Loads a contact photo through the pre-ContactsContract People API, building the person URI from
 * the contact id.
 */
package com.elmelia.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;

import com.jalnetor.commons.dependency.DependencyLocator;

public class ContactPhotoLoader {
	/***
	 * load photo from the contact using it's URI
	 * 
	 */
	public static Bitmap loadPhoto(float w, float h, long contactId) {
		Uri contactUri = contactPhotoUri(contactId);
		Context context = DependencyLocator.getInstance3(Context.class);
		BitmapFactory.Options bo = new BitmapFactory.Options();
		try {
			// -1 is passed as the placeholder resource, and a Resources.NotFoundException thrown
			// by the call becomes a null result.
			return Contacts.People.loadContactPhoto(context, contactUri, -1,
					bo);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/***
	 * create a new contact URI given a contact Id
	 * 
	 */
	private static Uri contactPhotoUri(long contactId) {
		return Uri.withAppendedPath(Contacts.People.CONTENT_URI, String.valueOf(contactId));
	}
}
