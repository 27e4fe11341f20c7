/*
 * Declares one method that consumes an Intent; NotificationActions resolves it to handle clear
 * actions.
 */
package com.elmelia.newmail;

import android.content.Intent;

public interface IntentCallback {
	void accept(Intent intent);
}
