/*
 * Two-value enum separating Unknown from Sync.
 */
package com.elmelia;

public enum SyncKind {
	Unknown,
	Sync,
}
