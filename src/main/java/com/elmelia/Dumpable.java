package com.elmelia;

/**
 * Marks objects whose fields can be written out for diagnostics.
 */
public interface Dumpable {
}
