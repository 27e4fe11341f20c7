/*
 * Carries the inline text and a password held as a char array.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import serialization.ResponseParser;

public class MSG_ParseInlinePgpMessage implements Message2 {
	public String text;
	public char[] password;

	/**
	 * This Bundle constructor is the only one, and MessageRegistry.deserialize reaches it by
	 * reflection.
	 */
	public MSG_ParseInlinePgpMessage(Bundle bundle) {
		text = bundle.getString("5");
		password = bundle.getCharArray("6");
	}

	@Override
	public void writeTo(Bundle bundle) {
		ResponseParser.putStrings(bundle, "5", text, "6", password);
	}
}
