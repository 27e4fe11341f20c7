/*
 * Declares an empty final class with no members, fields or behavior.
 */
package com.google.android.apps.dashclock.api.host;

public final class b_2 {}
