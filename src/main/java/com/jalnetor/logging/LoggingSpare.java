package com.jalnetor.logging;

/**
 * Final class with no members; it declares no behavior.
 */
public final class LoggingSpare {

}
