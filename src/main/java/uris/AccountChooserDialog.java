package uris;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Tests on uri strings kept with attachments.
 */
public class AccountChooserDialog {

	/**
	 * Whether the uri string is a content provider uri ("content:" scheme).
	 */
	public static boolean isContentUri(String uri) {
		return uri != null && ContentResolver.SCHEME_CONTENT.equals(Uri.parse(uri).getScheme());
	}
}
