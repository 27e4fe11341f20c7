package callbacks;

import android.content.Context;

import app.auth.callbacks.ErrorListener;

/**
 * ErrorListener under the name the cloud login screens use: told of the outcome of a login.
 * handleError and handleResult are onError and onSuccess under the login task's names.
 */
public interface ErrorHandler extends ErrorListener {
	default void handleError(Exception e, Context context) {
		onError(e, context);
	}

	default void handleResult(Object result) {
		onSuccess(result);
	}
}
