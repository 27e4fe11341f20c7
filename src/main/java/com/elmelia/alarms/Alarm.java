package com.elmelia.alarms;

/**
 * A one-shot timer or system alarm (TimerOrAlarm) under the name the message list keeps its
 * restart timer by.
 */
public abstract class Alarm extends TimerOrAlarm {

    public Alarm(int timerId) {
        super(timerId);
    }
}
