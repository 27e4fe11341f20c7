/*
 * Receives a message load's progress, outcome, warnings and notices, and posts work to the UI.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageactivity.loading.MessageLoadInfo;

public interface LoadListener {
	void onSuccess();

	void onFailure(Exception ex);

	void onLoading(MessageLoadInfo info);

	void postToUi(Runnable runnable);

	void onWarning(Exception explanation);

	void onNotice(Exception exception);
}
