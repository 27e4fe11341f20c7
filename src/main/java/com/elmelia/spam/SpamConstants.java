/*
 * Declares an empty final class; it has no members.
 */
package com.elmelia.spam;

public final class SpamConstants {
}
