/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.elmelia;

public final class ConstantsHolder {
}
