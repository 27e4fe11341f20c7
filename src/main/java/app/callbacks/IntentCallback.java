/*
 * Callback that delivers one Android Intent to its receiver.
 */
package app.callbacks;

import android.content.Intent;

public interface IntentCallback {

	void onIntent(Intent intent);
}
