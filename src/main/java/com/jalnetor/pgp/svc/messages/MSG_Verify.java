/*
 * Holds a PGP verification result: key id, user id, an int status, passphrase and signing date,
 * under registry id 7.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import com.jalnetor.pgp.BundleHelper;
import serialization.ResponseParser;

import java.util.Date;

public class MSG_Verify implements Message2 {
	public MSG_Verify() {
	}

	public MSG_Verify(Bundle bundle) {
		keyId = bundle.getString("10");
		userId = bundle.getString("9");
		// A missing "18" decodes as status 0.
		status = bundle.getInt("18");
		passphrase = bundle.getString("19");
		signedDate = BundleHelper.getDate(bundle, "25");
	}

	@Override
	public void writeTo(Bundle bundle) {
		ResponseParser.putCode(bundle, "4", 7);
		// Key id goes under "10" as in MSG_DecodePgpInline.
		ResponseParser.putStrings(bundle, "10", keyId, "9", userId);
		bundle.putInt("18", status);
		bundle.putString("19", passphrase);
		BundleHelper.putDate(bundle, "25", signedDate);
	}

	public String keyId;
	public String userId;
	public int status;
	public String passphrase;
	public Date signedDate;
}
