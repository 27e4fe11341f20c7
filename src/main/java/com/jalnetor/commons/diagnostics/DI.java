package com.jalnetor.commons.diagnostics;

/**
 * MemoryTracker under the short name the models use to count their instances.
 */
public class DI extends MemoryTracker {
}
