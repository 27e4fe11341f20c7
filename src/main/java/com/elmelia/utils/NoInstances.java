/*
 * A final class with no members; it cannot be extended.
 */
package com.elmelia.utils;

public final class NoInstances {
}
