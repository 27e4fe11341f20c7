/*
 * Declares an empty final class with no fields or methods.
 */
package com.elmelia.preferences;

public final class PreferenceDefaults {
}
