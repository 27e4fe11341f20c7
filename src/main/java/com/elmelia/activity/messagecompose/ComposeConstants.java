/*
 * Declares an empty final class with no members.
 */
package com.elmelia.activity.messagecompose;

public final class ComposeConstants {
}
