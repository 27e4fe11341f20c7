/*
 * Pairs the incoming server settings with the outgoing ones.
 */
package com.elmelia.providers;

public class SettingsPair {
	public ProviderSettings incoming;
	public ProviderSettings outgoing;
}
