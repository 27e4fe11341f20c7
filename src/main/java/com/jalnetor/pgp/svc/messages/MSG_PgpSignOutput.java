/*
 * Returns PGP-signed text under key "21"; it has the same layout as MSG_SmimeSignOutput and is
 * told apart only by registry id 21 versus 16.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

public class MSG_PgpSignOutput implements Message2 {
	public String signedText;

	public MSG_PgpSignOutput() {
	}

	public MSG_PgpSignOutput(Bundle bundle) {
		signedText = bundle.getString("21");
	}

	@Override
	public void writeTo(Bundle bundle) {
		bundle.putString("21", signedText);
	}
}
