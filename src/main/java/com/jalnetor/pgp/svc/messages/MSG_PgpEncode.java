/*
 * Describes a PGP encode request: key id, user id, recipient and signer identity lists, and
 * armored and compressed flags, sent under registry id 11.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;

import serialization.ResponseParser;

import java.util.List;

public class MSG_PgpEncode implements Message2 {
	public String keyId;
	public String userId;
	public List<CryptoIdentity> recipients;
	public List<CryptoIdentity> signers;
	public boolean armored;
	public boolean compressed;

	public MSG_PgpEncode() {
		// Starting with empty lists lets callers add recipients and signers directly, whereas the
		// Bundle constructor leaves them null when the keys are missing.
		recipients = AppUtils.newArrayList();
		signers = AppUtils.newArrayList();
	}

	public MSG_PgpEncode(Bundle bundle) {
		keyId = bundle.getString("10");
		userId = bundle.getString("9");
		recipients = bundle.getParcelableArrayList("12");
		// Signers use key "11" and recipients "12", the same keys MSG_SmimeEncode uses.
		signers = bundle.getParcelableArrayList("11");
		armored = bundle.getBoolean("17");
		compressed = bundle.getBoolean("30");
	}

	@Override
	public void writeTo(Bundle bundle) {
		ResponseParser.putCode(bundle, "4", 11);
		ResponseParser.putStrings(bundle, "10", keyId, "9", userId);
		bundle.putParcelableArrayList("12", AppUtils.toArrayList(recipients));
		bundle.putParcelableArrayList("11", AppUtils.toArrayList(signers));
		bundle.putBoolean("17", armored);
		bundle.putBoolean("30", compressed);
	}
}
