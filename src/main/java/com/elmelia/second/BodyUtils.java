/*
 * Declares an empty final class with no fields or methods.
 */
package com.elmelia.second;

public final class BodyUtils {
}
