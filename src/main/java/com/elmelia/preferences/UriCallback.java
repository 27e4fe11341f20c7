/*
 * Callback that receives a picked Uri.
 */
package com.elmelia.preferences;

import android.net.Uri;

public interface UriCallback {
	void onUriPicked(Uri uri);
}
