package com.jalnetor.commons.logging;

/**
 * The library's logger as the dependency container hands it to fragments.
 */
public class Logger {
}
