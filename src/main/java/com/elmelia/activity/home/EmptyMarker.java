/*
 * A final class with no members, so it cannot be subclassed.
 */
package com.elmelia.activity.home;

public final class EmptyMarker {
	
}
