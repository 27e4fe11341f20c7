/*
 * Copies a CMS issuer and subject pair to and from a Bundle; it writes no code under "4" itself
 * and relies on MessageRegistry.serialize for that.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

public class MSG_GetCmsSignedData implements Message2 {
	public String issuer;
	public String subject;

	public MSG_GetCmsSignedData() {
	}

	public MSG_GetCmsSignedData(Bundle bundle) {
		issuer = bundle.getString("33");
		subject = bundle.getString("32");
	}

	@Override
	public void writeTo(Bundle bundle) {
		bundle.putString("33", issuer);
		bundle.putString("32", subject);
	}
}
