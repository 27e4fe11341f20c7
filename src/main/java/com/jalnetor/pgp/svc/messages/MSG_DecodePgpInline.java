/*
 * Moves a key id, user id, signing date and passphrase between an object and a Bundle.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import com.jalnetor.pgp.BundleHelper;
import serialization.ResponseParser;

import java.util.Date;

public class MSG_DecodePgpInline implements Message2 {
	public MSG_DecodePgpInline() {
	}

	public MSG_DecodePgpInline(Bundle bundle) {
		// Key id sits under "10" here, while MSG_Decrypt uses "8".
		keyId = bundle.getString("10");
		userId = bundle.getString("9");
		signedDate = BundleHelper.getDate(bundle, "25");
		passphrase = bundle.getString("19");
	}

	@Override
	public void writeTo(Bundle bundle) {
		// Code 9 matches this class's MessageRegistry id, so a round trip resolves back to this
		// class.
		ResponseParser.putCode(bundle, "4", 9);
		ResponseParser.putStrings(bundle, "10", keyId, "9", userId);
		BundleHelper.putDate(bundle, "25", signedDate);
		bundle.putString("19", passphrase);
	}

	public String keyId;
	public String userId;
	public Date signedDate;
	public String passphrase;
}
