/*
 * Declares one no-argument method, refresh, for implementers to provide.
 */
package com.elmelia.security;

public interface Refreshable {
	void refresh();
}
