/*
 * Callback delivering two intents together, one for text field changes and one for key-down.
 */
package app.callbacks;

import android.content.Intent;

public interface IntentPairCallback {

	void onIntents(Intent onTextfieldChanged, Intent onKeyDown);
}
