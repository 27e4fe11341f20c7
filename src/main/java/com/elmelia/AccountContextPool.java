/*
 * Lazily creates one AccountContext per email and keeps it in a static map that nothing here
 * empties; the synchronized public get guards both creation and lookup.
 */
package com.elmelia;

import java.util.HashMap;

public class AccountContextPool {
	private static HashMap<String, AccountContext> _contexts = new HashMap<String, AccountContext>();

	public synchronized static <T> T get(String email, Class<T> clazz) {
		return get(email).get(clazz);
	}

	private static AccountContext get(String email) {
		if (!_contexts.containsKey(email)) {
			_contexts.put(email, createAccountContext(email));
		}
		return _contexts.get(email);
	}

	private static AccountContext createAccountContext(String email) {
		return new AccountContext(email);
	}
}
