/*
 * Callbacks through which MessageLoader reports start, ids, the built message and each kind of
 * failure. All except onStart are called from its worker thread.
 */
package com.elmelia.activity.messageactivity.loading;

import com.elmelia.ComposeMessageData;

import javax.mail.internet.MimeMessage;

public interface MessageLoadingListener {
	void onError(Exception exception);

	void onCancelled();

	void onIOError(Exception exception);

	void onInfoLoaded(MessageLoadInfo info);

	void onOrphaned(Exception exception);

	void onLoaded(ComposeMessageData data, MimeMessage message);

	void onStart();
}
