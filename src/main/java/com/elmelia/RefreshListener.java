package com.elmelia;

/**
 * Told that shown data changed and should be read again.
 */
public interface RefreshListener {
	void onChanged();
}
