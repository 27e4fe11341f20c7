/*
 * Callback that receives the id of an alarm when that alarm goes off.
 */
package com.elmelia.alarms;

public interface AlarmListener {
    void onReceived(int alarmId);
}
