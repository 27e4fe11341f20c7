/*
 * Both sides start as fresh empty settings, so they are never null unless a caller replaces them.
 */
package com.elmelia.providers;

public class ProviderPair {
	public ProviderSettings incoming = new ProviderSettings();
	public ProviderSettings outgoing = new ProviderSettings();
}
