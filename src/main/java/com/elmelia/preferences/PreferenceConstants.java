package com.elmelia.preferences;

/**
 * Final, with no members, so it defines no constants.
 */
public final class PreferenceConstants {
}
