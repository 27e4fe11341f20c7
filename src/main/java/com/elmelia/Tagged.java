package com.elmelia;

/**
 * Marker interface.
 */
public interface Tagged {
}
