/*
 * Holds the client uuid, loaded through the repository found by the dependency locator.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.dependency.DependencyLocator;

public class ClientInfo {
	public String uuid;

	public static ClientInfo load() {
		return DependencyLocator.getInstance3(ClientRepository.class).loadClient();
	}

}
