/*
 * Returns S/MIME-signed text under key "21"; only the registry id 16 separates it from
 * MSG_PgpSignOutput, which uses the same key.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

public class MSG_SmimeSignOutput implements Message2 {
	public String signedText;

	public MSG_SmimeSignOutput() {
	}

	public MSG_SmimeSignOutput(Bundle bundle) {
		signedText = bundle.getString("21");
	}

	@Override
	public void writeTo(Bundle bundle) {
		bundle.putString("21", signedText);
	}
}
