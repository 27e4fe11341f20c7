/*
 * Looks up mail server settings and the incoming protocol for an email address.
 */
package com.elmelia.providers;

import java.util.List;

public interface ProviderFinder {
	List<ProviderSettings> getBuiltIn(String email);

	List<ProviderSettings> getAll(String email);

	String getProtocol(String email);

	ProviderPair getServers(String email);
}
