/*
 * Looks up the string for a given integer resource id.
 */
package com.elmelia;

public interface StringResolver {
    String getString(int resourceId);
}
