/*
 * Declares one method that accepts an Intent, the same shape as IntentCallback.
 */
package com.elmelia.newmail;

import android.content.Intent;

public interface IntentListener {
	void accept(Intent intent);
}
