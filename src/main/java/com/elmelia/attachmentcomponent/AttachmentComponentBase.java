/*
 * Base for attachment actions that keeps the context and host, which subclass constructors must
 * set, and routes user messages onto the UI thread through the host: a dialog for messages, a
 * short toast for errors.
 */
package com.elmelia.attachmentcomponent;

import android.content.Context;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.ToastUtils;

public class AttachmentComponentBase {
	protected ActivityHost dispatcher;
	protected Context context;

	protected void showMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.show(context, message);
			}
		});
	}

	protected void showError(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showShort(message);
			}
		});
	}

	protected void runOnUiThread(Runnable runnable) {
		dispatcher.post(runnable);
	}
}
