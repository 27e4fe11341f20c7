/*
 * Final class that declares no members.
 */
package com.jalnetor.fast.prototype.nav;

public final class NavUtils {
}
