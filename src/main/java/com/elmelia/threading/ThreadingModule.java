/*
 * Declares an empty final class with no fields or methods in this package.
 */
package com.elmelia.threading;

public final class ThreadingModule {
}
