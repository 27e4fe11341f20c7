/*
 * Holds a decryption result's key id, user id, verified flag and passphrase and copies them to and
 * from a Bundle.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import serialization.ResponseParser;

public class MSG_Decrypt implements Message2 {
	public MSG_Decrypt() {
	}

	public MSG_Decrypt(Bundle bundle) {
		keyId = bundle.getString("8");
		userId = bundle.getString("9");
		// A missing "20" reads as false, so an absent flag means not verified.
		verified = bundle.getBoolean("20");
		passphrase = bundle.getString("19");
	}

	@Override
	public void writeTo(Bundle bundle) {
		ResponseParser.putCode(bundle, "4", 3);
		ResponseParser.putStrings(bundle, "8", keyId, "9", userId);
		bundle.putBoolean("20", verified);
		bundle.putString("19", passphrase);
	}

	public String keyId;
	public String userId;
	public boolean verified;
	public String passphrase;
}
