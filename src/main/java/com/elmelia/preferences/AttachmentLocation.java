/*
 * Pairs a storage location kind with a content Uri in one mutable holder that callers fill and
 * read directly.
 */
package com.elmelia.preferences;

import android.net.Uri;

public class AttachmentLocation {
	public StorageLocation storage;
	public Uri uri;

	public AttachmentLocation(StorageLocation storage, Uri uri) {
		this.storage = storage;
		this.uri = uri;
	}
}
