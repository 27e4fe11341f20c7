package com.elmelia.crypto;

/**
 * The user asked to decrypt the shown message.
 */
public interface DecryptListener {
	void onDecrypt();
}
