/*
 * Picks incoming and outgoing servers from a list of settings after indexing the list by protocol
 * name.
 */
package com.elmelia.providers;

import java.util.HashMap;
import java.util.List;

public class ProviderHelper {
	private static final String SMTP = "smtp";
	private static final String IMAP = "imap";
	private static final String POP3 = "pop3";
	private static final String TEST = "test";

	public static ProviderPair selectServer(List<ProviderSettings> serversList,
			String serverType) {
		return selectServers(serversList, new String[] { serverType });
	}

	/**
	 * The incoming server is the first type in serverTypes order that appears in the index. For
	 * example, with types {"imap", "pop3"} and a list holding both, the IMAP entry is chosen. If
	 * no type is present, incoming keeps ProviderPair's default empty settings, not null.
	 */
	public static ProviderPair selectServers(List<ProviderSettings> serversList,
			String[] serverTypes) {
		HashMap<String, ProviderSettings> servers = indexByProtocol(serversList);

		ProviderPair pair = new ProviderPair();

		for (String serverType : serverTypes) {
			if (servers.containsKey(serverType)) {
				pair.incoming = servers.get(serverType);
				break;
			}
		}

		if (servers.containsKey(SMTP)) {
			pair.outgoing = servers.get(SMTP);
		}

		return pair;
	}

	/**
	 * When several entries share a protocol, each put overwrites the previous one, so the last
	 * entry in the list wins.
	 */
	public static HashMap<String, ProviderSettings> indexByProtocol(
			List<ProviderSettings> serversList) {
		HashMap<String, ProviderSettings> servers = new HashMap<String, ProviderSettings>();
		for (ProviderSettings i : serversList) {
			servers.put(i.protocol, i);
		}
		return servers;
	}

}
