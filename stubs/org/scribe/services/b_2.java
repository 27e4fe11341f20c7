// Stand-in for org.scribe.services.b_2, this build's name of Scribe's commons-codec Base64 encoder (Scribe OAuth library, not served under this name): f() tells whether the codec is there.
package org.scribe.services;

import java.io.UnsupportedEncodingException;

import my.apache.commons.codec.binary.Base64;

public class b_2 extends Base64Encoder {

	public static boolean f() {
		try {
			Class.forName("my.apache.commons.codec.binary.Base64");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	@Override
	public String encode(byte[] bytes) {
		try {
			return new String(Base64.encodeBase64(bytes), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("Can't perform base64 encoding", e);
		}
	}

	@Override
	public String getName() {
		return "CommonsCodec";
	}
}
