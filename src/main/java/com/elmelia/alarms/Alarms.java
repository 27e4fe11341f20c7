/*
 * Final class with no members.
 */
package com.elmelia.alarms;

public final class Alarms {}
