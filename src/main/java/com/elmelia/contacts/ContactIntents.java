/*
 * Starts contacts-app activities for an email address and chooses the contacts source and
 * photo-loading path by SDK level. Level 5 and up uses the ContactsContract-based classes and
 * lower levels the legacy ones, while level 11 and up reads photos from the thumbnail URI stored
 * on ContactInfo.
 */
package com.elmelia.contacts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.elmelia.ImageDocument;
import com.elmelia.Strings;
import com.elmelia.utils.AppUtils;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class ContactIntents {
	public static void insertContact(Context context, String address) {
		Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION,
				Contacts.People.CONTENT_URI);

		try {
			// A string of the form `Ann <mailbox>` parses into the personal part Ann and the bare
			// mailbox; the personal part is null when the string carries no name.
			InternetAddress internetAddress = new InternetAddress(address);
			contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, internetAddress.getPersonal());
			contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, internetAddress.getAddress());
		} catch (AddressException e) {
			// can't parse, just show what we have.
			contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, address);
		}

		context.startActivity(contactIntent);
	}

	public static boolean containsAddress(String address) {
		// Null or empty input answers false without querying the provider.
		if (AndroidUtils.isEmptyString(address)) {
			return false;
		}

		return getContactsSource().containsAddress(address);
	}

	private static ContactsSource getContactsSource() {
		// Same SDK split as ContactsCache, so both read from the same kind of source.
		if (AppUtils.getSdkVersion() >= 5) {
			return DependencyLocator.getInstance3(ModernContacts.class);
		} else {
			return DependencyLocator.getInstance3(LegacyContacts.class);
		}
	}

	public static Bitmap getContactPhoto(ContactInfo contactInfo) {
		if (AppUtils.getSdkVersion() >= 11) {
			Bitmap bitmap = null;
			// A missing thumbnail URI yields null; this path does not fall back to the photo id.
			if (contactInfo.photoUri != null) {
				bitmap = new ImageDocument().withUri(contactInfo.photoUri).build();
			}
			return bitmap;
		} else {
			return loadPhoto(contactInfo.contactId, contactInfo.photoId);
		}
	}

	public static Bitmap loadPhoto(long personId, long photoId) {
		if (AppUtils.getSdkVersion() >= 5) {
			// Passes a fixed 60 by 60 size to whichever loader the SDK level selects.
			return ContactDataPhotoLoader.loadPhotoFromData(60, 60, personId, photoId);
		} else {
			return ContactPhotoLoader.loadPhoto(60, 60, personId);
		}
	}

	public static void showContact(Context context, String address) {
		String email = null;
		String name = null;
		try {
			InternetAddress internetAddress = new InternetAddress(address);
			email = internetAddress.getAddress();
			name = internetAddress.getPersonal();
		} catch (AddressException e) {
			// On parse failure email stays null, so openContactCard builds a mailto URI with an
			// empty part and passes the raw text as the name.
			name = address;
		}
		openContactCard(context, email, name);
	}

	public static void openContactCard(Context context, String email, String name) {
		String scheme = "mailto";
		String ssp = (email == null) ? "" : email;
		Uri data = Uri.fromParts(scheme, ssp, null);
		Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", data);
		intent.putExtra("name", name);
		try {
			context.startActivity(intent);
			return;
		} catch (ActivityNotFoundException e) {
			String text = Strings.getActivityNotFoundMessage();
			ToastUtils.showShort(text);
			return;
		}
	}

}
