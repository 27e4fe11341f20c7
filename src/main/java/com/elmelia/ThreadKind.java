/*
 * Names where a task runs: current thread, database or network.
 */
package com.elmelia;

public enum ThreadKind {
	CurrentThread,
	Database,
	Network,
}
