/*
 * Declares a final class with no members or behavior.
 */
package com.elmelia.bars;

public final class BarConstants {
}
