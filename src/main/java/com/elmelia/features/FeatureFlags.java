/*
 * Final class with no members; it cannot be subclassed.
 */
package com.elmelia.features;

public final class FeatureFlags {
}
