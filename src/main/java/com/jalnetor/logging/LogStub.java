/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnetor.logging;

public final class LogStub {
}
