/*
 * Holds two shared integer constants, with the values 1 and 2.
 */
package com.elmelia.alarms;

public interface AlarmConstants {
    int VALUE_ONE = 1;
    int VALUE_TWO = 2;
}
