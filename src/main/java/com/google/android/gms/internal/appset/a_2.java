/*
 * An empty final class with no members.
 */
package com.google.android.gms.internal.appset;

public final class a_2 {}
