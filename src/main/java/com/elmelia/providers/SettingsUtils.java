/*
 * Picks one incoming and one outgoing server from a settings list by protocol name. toHash keys
 * the entries by protocol, so when two share a protocol the later one wins. extract then takes the
 * first requested incoming protocol that is present, and takes smtp as outgoing. Either one stays
 * null when nothing matches.
 */
package com.elmelia.providers;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsUtils {
	private static final String imap = "imap";
	private static final String pop3 = "pop3";
	private static final String smtp = "smtp";
	private static final String test = "test";

	public static SettingsPair extract(ArrayList<ProviderSettings> array, String incomingProtocol) {
		String[] protocols = new String[] {incomingProtocol};
		return extract(array, protocols);
	}
	
	
	public static SettingsPair extract(ArrayList<ProviderSettings> array, String[] incomingProtocols) {
		HashMap<String, ProviderSettings> hash = toHash(array);
		
		SettingsPair settings = new SettingsPair();
		
		// The array order is a preference: with {"imap","pop3"} and both present, imap is chosen.
		for(String protocol : incomingProtocols ) {
			if (hash.containsKey(protocol)) {
				settings.incoming = hash.get(protocol);
				break;
			}
		}

		if (hash.containsKey(smtp)) {
			settings.outgoing = hash.get(smtp);
		}
		
		return settings;
	}

	public static HashMap<String, ProviderSettings> toHash(ArrayList<ProviderSettings> array) {
		HashMap<String, ProviderSettings> hash = new HashMap<String, ProviderSettings>();
		for (ProviderSettings item : array) {
			hash.put(item.protocol, item);
		}
		return hash;
	}
}
