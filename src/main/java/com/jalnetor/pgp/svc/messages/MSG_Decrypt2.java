/*
 * Same fields as MSG_Decrypt plus a detached flag, sent under registry id 25 instead of 3.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import serialization.ResponseParser;

public class MSG_Decrypt2 implements Message2 {
	public String keyId;
	public String userId;
	public boolean verified;
	public String passphrase;
	public boolean detached;

	public MSG_Decrypt2() {
	}

	public MSG_Decrypt2(Bundle bundle) {
		keyId = bundle.getString("8");
		userId = bundle.getString("9");
		verified = bundle.getBoolean("20");
		passphrase = bundle.getString("19");
		// Bundles written without key "43" decode with detached set to false.
		detached = bundle.getBoolean("43");
	}

	@Override
	public void writeTo(Bundle bundle) {
		// Code 25 equals this class's registry id.
		ResponseParser.putCode(bundle, "4", 25);
		ResponseParser.putString(bundle, "8", keyId);
		ResponseParser.putString(bundle, "9", userId);
		bundle.putBoolean("20", verified);
		bundle.putString("19", passphrase);
		bundle.putBoolean("43", detached);
	}
}
