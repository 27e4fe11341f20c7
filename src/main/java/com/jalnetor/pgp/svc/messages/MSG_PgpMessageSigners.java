/*
 * Passes the signer ids of a PGP message as an int array under key "11", with registry id 5.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import serialization.ResponseParser;

public class MSG_PgpMessageSigners implements Message2 {
	public int[] signerIds;

	public MSG_PgpMessageSigners() {
	}

	public MSG_PgpMessageSigners(Bundle bundle) {
		// Null when "11" is absent.
		signerIds = bundle.getIntArray("11");
	}

	@Override
	public void writeTo(Bundle bundle) {
		ResponseParser.putCode(bundle, "4", 5);
		ResponseParser.putIntArray(bundle, "11", signerIds);
	}
}
