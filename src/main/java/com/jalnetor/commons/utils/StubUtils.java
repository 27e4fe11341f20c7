/*
 * Final class with no members and no behaviour.
 */
package com.jalnetor.commons.utils;

public final class StubUtils {
}
