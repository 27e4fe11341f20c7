/*
 * Final class with no members, holding no state or behavior.
 */
package com.elmelia.activity.messagecompose;

public final class ComposeUtilities {
}
