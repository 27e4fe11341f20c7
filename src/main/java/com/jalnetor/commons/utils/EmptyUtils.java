/*
 * Declares a final class with no members and no behavior.
 */
package com.jalnetor.commons.utils;

public final class EmptyUtils {
}
