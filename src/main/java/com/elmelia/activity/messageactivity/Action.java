/*
 * Enum of four constants: Unknown plus three mail view kinds.
 */
package com.elmelia.activity.messageactivity;

public enum Action {
	Unknown, RemoteMailView, DatabaseMailView, AttachedMailView,
}
