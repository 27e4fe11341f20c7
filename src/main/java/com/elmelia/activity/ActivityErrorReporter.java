/*
 * Implements ErrorReporter by launching ErrorActivity from the injected Context, choosing the
 * launch variant by what the caller supplies: a plain message, an exception, or an exception with
 * a title and message.
 */
package com.elmelia.activity;

import android.content.Context;

import com.jalnetor.errors.activity.ErrorActivity;
import com.google.inject.Inject;

public class ActivityErrorReporter implements ErrorReporter {

	private Context context;

	@Inject
	public ActivityErrorReporter(Context context) {
		this.context = context;
	}

	@Override
	public void showMessage(String message) {
		ErrorActivity.launchWithMessage(context, message);
	}

	@Override
	public void showException(Exception ex) {
		ErrorActivity.launch(context, ex);
	}

	@Override
	public void showExceptionDetails(Exception ex, String title, String message) {
		ErrorActivity.launchWithDomain(context, ex, title, message);
	}

}
