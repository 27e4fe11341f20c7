/*
 * Hands out integer session ids, one per allocate call.
 */
package com.elmelia.models;

public interface ISessionIdsAllocator {
	int allocate();
}
