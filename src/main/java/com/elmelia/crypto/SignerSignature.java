package com.elmelia.crypto;

import com.jalnetor.pgp.entities.SignatureInfo;

/**
 * A signature, with whether it came in a part of its own rather than wrapped with the data.
 */
public class SignerSignature extends SignatureInfo {
	public boolean detached;

	public boolean hasDetachedSignature() {
		return detached;
	}
}
