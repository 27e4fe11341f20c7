/*
 * Holds an S/MIME verification result (key id, issuer, subject, message text and signing date) and
 * copies it to and from a Bundle.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import com.jalnetor.pgp.BundleHelper;

import java.util.Date;

public class MSG_SmimeVerify implements Message2 {
	public MSG_SmimeVerify() {
	}

	public MSG_SmimeVerify(Bundle bundle) {
		keyId = bundle.getString("31");
		issuer = bundle.getString("33");
		subject = bundle.getString("32");
		// Key "19" holds the message here, while the PGP messages store a passphrase under it.
		message = bundle.getString("19");
		signedDate = BundleHelper.getDate(bundle, "25");
	}

	@Override
	public void writeTo(Bundle bundle) {
		bundle.putString("31", keyId);
		bundle.putString("33", issuer);
		bundle.putString("32", subject);
		bundle.putString("19", message);
		BundleHelper.putDate(bundle, "25", signedDate);
	}

	public String keyId;
	public String issuer;
	public String subject;
	public String message;
	public Date signedDate;

}
