/*
 * Declares an empty final class with no fields or methods.
 */
package com.elmelia.errors;

public final class ErrorHelpers {
}
