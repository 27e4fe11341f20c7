/*
 * Callback that opens the attachment at a uri string.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;

public interface AttachmentOpener {
	void open(Context context, String uri);
}
