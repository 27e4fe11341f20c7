/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnetor.errors;

public final class ErrorConstants {
}
