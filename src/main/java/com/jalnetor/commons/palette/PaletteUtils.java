/*
 * Declares an empty final class that has no members and cannot be subclassed.
 */
package com.jalnetor.commons.palette;

public final class PaletteUtils {
}
