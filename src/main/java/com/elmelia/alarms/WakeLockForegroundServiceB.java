/*
 * Abstract WakeLockForegroundServiceBase subtype with no members of its own.
 */
package com.elmelia.alarms;

public abstract class WakeLockForegroundServiceB extends WakeLockForegroundServiceBase {}
