package com.elmelia.crypto;

/**
 * The user asked to verify the signatures of the shown message.
 */
public interface VerifyListener {
	void onVerify();
}
