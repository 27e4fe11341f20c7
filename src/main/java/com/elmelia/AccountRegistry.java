/*
 * Caches one AccountServices per email address in a static map, building it on first request, and
 * hands out that account's services by type; clearAll drops every entry and putServices replaces
 * one.
 */
package com.elmelia;

import java.util.HashMap;

public class AccountRegistry {
	private static HashMap<String, AccountServices> accountServices = new HashMap<>();

	public static void clearAll() {
		accountServices.clear();
	}

	private static AccountServices createServices(String email) {
		return new AccountServices(email);
	}

	public static AccountServices getServices(String email) {
		if (!accountServices.containsKey(email)) {
			AccountServices o = createServices(email);
			accountServices.put(email, o);
		}

		return accountServices.get(email);
	}

	/**
	 * A null service becomes a RuntimeException, whether the type is unrecognised or was never
	 * built for this account.
	 */
	public synchronized static <T> T getService(String email, Class<T> type) {
		Object service = getServices(email).getService(type);
		if (service == null) {
			throw new RuntimeException(String.format("Can't get the instance of %s.", type.getName()));
		}
		return (T) service;
	}

	public static void putServices(String email, AccountServices services) {
		accountServices.put(email, services);
	}
}
