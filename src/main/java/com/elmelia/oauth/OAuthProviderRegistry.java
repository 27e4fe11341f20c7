package com.elmelia.oauth;

import android.util.SparseArray;

/**
 * OAuth providers by the id that accounts store as oauthProviderId.
 */
public class OAuthProviderRegistry {
	private static final SparseArray<OAuthProvider> providers = new SparseArray<OAuthProvider>();

	public static synchronized void registerProvider(int id, OAuthProvider provider) {
		providers.put(id, provider);
	}

	public static synchronized OAuthProvider getProvider(int id) {
		OAuthProvider provider = providers.get(id);
		if (provider == null) {
			throw new IllegalArgumentException("No OAuth provider " + id);
		}
		return provider;
	}
}
