package com.elmelia;

/**
 * Counts changes of the look-and-feel settings: each change bumps the version, so holders of a
 * version can tell their cached theme resources are stale.
 */
public class VersionProvider {
	private int version;

	public synchronized int getVersion() {
		return version;
	}

	public synchronized void increment() {
		version++;
	}
}
