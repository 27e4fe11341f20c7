package com.elmelia.preferences;

/**
 * Final, with no members, so it holds no state or behavior.
 */
public final class PreferenceHelper {
}
