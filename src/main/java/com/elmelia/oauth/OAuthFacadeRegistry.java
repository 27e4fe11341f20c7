package com.elmelia.oauth;

import android.util.SparseArray;

/**
 * Facades by id, registered once at start.
 */
public class OAuthFacadeRegistry {
	private static final SparseArray<OAuthFacade> facades = new SparseArray<OAuthFacade>();

	public static synchronized void registerFacade(OAuthFacade facade) {
		facades.put(facade.getId(), facade);
	}

	public static synchronized OAuthFacade getFacade(int id) {
		OAuthFacade facade = facades.get(id);
		if (facade == null) {
			throw new IllegalArgumentException("No OAuth facade " + id);
		}
		return facade;
	}
}
