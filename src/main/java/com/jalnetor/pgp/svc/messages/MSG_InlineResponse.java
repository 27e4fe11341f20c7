/*
 * Reports four outcome flags of an inline operation (success, encrypted, signed, valid) as Bundle
 * booleans under registry id 10.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import serialization.ResponseParser;

public class MSG_InlineResponse implements Message2 {
	public boolean success;
	public boolean encrypted;
	public boolean signed;
	public boolean valid;

	public MSG_InlineResponse() {
	}

	public MSG_InlineResponse(Bundle bundle) {
		// getBoolean returns false for a missing key, so a partial Bundle decodes with those flags
		// off.
		success = bundle.getBoolean("13");
		encrypted = bundle.getBoolean("14");
		signed = bundle.getBoolean("15");
		valid = bundle.getBoolean("16");
	}

	@Override
	public void writeTo(Bundle bundle) {
		ResponseParser.putCode(bundle, "4", 10);
		bundle.putBoolean("13", success);
		bundle.putBoolean("14", encrypted);
		bundle.putBoolean("15", signed);
		bundle.putBoolean("16", valid);
	}
}
