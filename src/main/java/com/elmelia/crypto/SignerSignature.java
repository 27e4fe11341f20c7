package com.elmelia.crypto;

import android.os.Bundle;

import com.jalnetor.pgp.entities.SignatureInfo;

import app.pgp.storage.PgpStorage;

/**
 * A signature, with whether it came in a part of its own rather than wrapped with the data.
 */
public class SignerSignature extends SignatureInfo {
	public boolean detached;

	public boolean hasDetachedSignature() {
		return detached;
	}

	/**
	 * A copy of a stored signature, its fields carried over under the keys it is stored by.
	 */
	public static SignerSignature of(SignatureInfo info, boolean detached) {
		Bundle fields = new Bundle();
		writeToStore(info, PgpStorage.fromBundle(fields));
		SignerSignature signature = new SignerSignature();
		readFromStore(signature, PgpStorage.fromBundle(fields));
		signature.detached = detached;
		return signature;
	}
}
