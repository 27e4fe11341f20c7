/*
 * Describes an S/MIME encode job: input and certificate files, recipient and signer identities, a
 * detached flag and an algorithm identifier string that defaults to id_aes256_CBC.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;

import serialization.ResponseParser;

import java.io.File;
import java.util.List;

public class MSG_SmimeEncode implements Message2 {
	private static final String id_aes256_CBC = "2.16.840.1.101.3.4.1.42";

	public File inputFile;
	public File certFile;
	public List<CryptoIdentity> recipients;
	public List<CryptoIdentity> signers;
	public boolean detached;
	public String algorithm;

	public MSG_SmimeEncode() {
		recipients = AppUtils.newArrayList();
		signers = AppUtils.newArrayList();
		algorithm = id_aes256_CBC;
	}

	public MSG_SmimeEncode(Bundle bundle) {
		// Key "10" holds the certificate file and "9" the input file; in the PGP messages the same
		// keys hold the key id and user id.
		certFile = ResponseParser.getFile(bundle, "10");
		inputFile = ResponseParser.getFile(bundle, "9");
		recipients = bundle.getParcelableArrayList("12");
		signers = bundle.getParcelableArrayList("11");
		detached = bundle.getBoolean("22");
		// Falls back to id_aes256_CBC when "44" is absent, matching the no-argument constructor.
		algorithm = bundle.getString("44", id_aes256_CBC);
	}

	@Override
	public void writeTo(Bundle bundle) {
		ResponseParser.putFile(bundle, "10", certFile);
		ResponseParser.putFile(bundle, "9", inputFile);
		bundle.putParcelableArrayList("12", AppUtils.toArrayList(recipients));
		bundle.putParcelableArrayList("11", AppUtils.toArrayList(signers));
		bundle.putBoolean("22", detached);
		bundle.putString("44", algorithm);
	}
}
