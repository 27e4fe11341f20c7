/*
 * Empty final class with no members or behavior.
 */
package com.elmelia.preferences;

public final class EmptyPreferenceHolder4 {
}
