/*
 * Declares an empty final class: no fields or methods.
 */
package com.elmelia.spam;

public final class SpamStatistics {
}
