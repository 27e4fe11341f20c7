/*
 * Caches one ValidationResult per host and port, and fires a KeyStoreChangeListener event when a
 * host's validity changes. Storage locks on itself for map access but fires outside the lock.
 */
package com.jalnetor.certificates;

import app.collections.DoubleKeyMap;
import app.events.IntPairEvent;
import com.jalnetor.commons.dependency.DependencyLocator;

public class CertificateStore {

	private Storage storage = new Storage();

	public ValidationResult getResult(String host, String port) {
		return storage.getResult(host, port);
	}

	public void putResult(String host, String port, ValidationResult result) {
		storage.putResult(host, port, result);
	}

	private static class Storage {
		private DoubleKeyMap<String, String, ValidationResult> entries = new DoubleKeyMap<>();

		private IntPairEvent notifier = DependencyLocator.getInstance3(IntPairEvent.class);

		public Storage() {
		}

		/**
		 * Never returns null. An unknown host and port gets a new empty result, which is stored so
		 * later calls return the same object. That result has no error, so it counts as valid.
		 */
		public synchronized ValidationResult getResult(String host, String port) {
			if (!entries.containsKey2(host, port)) {
				ValidationResult result = new ValidationResult();
				entries.put3(host, port, result);
			}
			return entries.get(host, port);
		}

		/**
		 * Notifies when there was no earlier result or when isValid differs. For example, invalid
		 * to valid fires, but valid to valid does not.
		 */
		public void putResult(String host, String port, ValidationResult result) {
			boolean needNotify;
			synchronized (this) {
				needNotify = true;

				ValidationResult previousResult = entries.get(host, port);

				if (previousResult != null) {
					if (previousResult.isValid() == result.isValid()) {
						needNotify = false;
					}
				}

				entries.put3(host, port, result);
			}
			if (needNotify) {
				notifier.fire(KeyStoreChangeListener.class).onChanged();
			}
		}
	}

}
