/*
 * Chooses how TimerOrAlarm.restart waits: an in-process timer or a system alarm.
 */
package com.elmelia.alarms;

public enum TimerType {
    Timer,
    Alarm,
}
