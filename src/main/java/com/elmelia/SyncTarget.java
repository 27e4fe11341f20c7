/*
 * Enumerates three sync targets, each carrying an int code used as its stored and string form.
 */
package com.elmelia;

public enum SyncTarget {
    BasedOnPreferences(0),

    DeviceOnly(1),

    DeviceAndServer(2)

    ;

    private int value;

    SyncTarget(int value) {
        this.value = value;
    }

    /**
     * Indexes values() by position, which matches because the codes 0, 1, 2 follow declaration
     * order; reordering constants would break this, and a code outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static SyncTarget fromValue(int value) {
        SyncTarget[] values = values();
        return values[value];
    }

    public int getValue() {
        return value;
    }

    /**
     * Yields the code as text, e.g. "2" for DeviceAndServer, not the constant name.
     */
    @Override
    public String toString() {
        return "" + value;
    }
}
