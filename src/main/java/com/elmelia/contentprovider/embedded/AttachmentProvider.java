/*
 * Contract for finding an attachment by uri; the result is placed into the holder.
 */
package com.elmelia.contentprovider.embedded;

import android.net.Uri;

import com.elmelia.models.Attachment2;

import holders.Holder;

public interface AttachmentProvider {
	void fetch(Uri uri, Holder<Attachment2> holder);
}
