package com.elmelia.activity.messagecompose;

import com.jalnetor.pgp.entities.CryptoIdentity;

import java.util.List;

/**
 * One signer's key lookup: the key ring found, or the error that stopped the lookup.
 */
public class KeyLookupResult {
	public Exception error;
	public KeyRing keyRing;

	public static class KeyRing {
		public List<CryptoIdentity> identities;
	}
}
