/*
 * Declares a final class with no members or behavior of its own.
 */
package com.elmelia;

public final class EmptyHolder {
}
