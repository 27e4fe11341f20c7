/*
 * Memoizes the license record read from LicenseFileStore and replaces it after each save, with
 * both methods synchronized.
 */
package com.jalnetor.commons.protection;

import com.jalnetor.commons.dependency.DependencyLocator;

import java.io.IOException;

public class LicenseCache {
	
	private LicenseRecord cached;
	private LicenseFileStore store = DependencyLocator.getInstance3(LicenseFileStore.class);
	
	public synchronized LicenseRecord load() throws IOException {
		if (cached == null) {
			// A failed read leaves it null, so the next load retries.
			cached = store.read();
		}
		return cached;
	}
	
	public synchronized void save(LicenseRecord rec) throws IOException {
		store.write(rec);
		cached = rec;
	}

}
