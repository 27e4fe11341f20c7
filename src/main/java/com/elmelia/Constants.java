/*
 * Declares a final class with no members, which cannot be subclassed.
 */
package com.elmelia;

public final class Constants {
}
