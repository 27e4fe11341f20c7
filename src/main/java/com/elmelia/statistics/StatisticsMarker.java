/*
 * Declares an empty final class with no fields or methods.
 */
package com.elmelia.statistics;

public final class StatisticsMarker {
}
