/*
 * Callback with no arguments; EmbeddedTask uses it to fire its break flag.
 */
package com.elmelia.contentprovider.embedded;

public interface CancelListener {
	void onCancel();
}
