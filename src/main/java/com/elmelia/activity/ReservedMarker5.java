/*
 * Empty final class with no members; it cannot be subclassed.
 */
package com.elmelia.activity;

public final class ReservedMarker5
{
}
