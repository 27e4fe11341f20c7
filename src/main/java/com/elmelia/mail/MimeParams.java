package com.elmelia.mail;

/**
 * Content-Type parameter names used when building signed and encrypted parts.
 */
public class MimeParams {
	public static final String NAME = "name";
	public static final String SMIME_TYPE = "smime-type";
	public static final String PROTOCOL = "protocol";
	public static final String MICALG = "micalg";
}
