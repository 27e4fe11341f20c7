/*
 * Security provider that maps the CRAM-MD5 SaslClientFactory key to MySaslClientFactory, so a
 * lookup of that key through this provider resolves to that class.
 */
package com.elmelia;

import de.nortaria.smack.MySaslClientFactory;

import java.security.Provider;

public class SaslProvider extends Provider {
	private static final long serialVersionUID = 1L;

	public SaslProvider() {
		super("MyProvider", 1.0, "MyProvider implementation");
		put("SaslClientFactory.CRAM-MD5", MySaslClientFactory.class.getName());
	}
}
