/*
 * Adjusts a list position for a sort mode. It returns -1 when count is 1 or when the mode is
 * neither newer nor older.
 */
package com.elmelia.preferences;

public class SortPositionCalculator {
    /**
     * Worked examples with count 5: newer maps 3 to 3 and 5 to 4; older maps 3 to 2 and 1 to 1.
     */
    public static int adjustPosition(int position, int count, String sorting) {
        if (count == 1) {
            return -1;
        }

        if (SortModes.NEWER.equals(sorting)) {
            if (position < count) {
                return position;
            } else {
                return position - 1;
            }
        } else if (SortModes.OLDER.equals(sorting)) {
            if (position > 1) {
                return position - 1;
            } else {
                return position;
            }
        } else {
            return -1;
        }
    }
}
