/*
 * Enumerates the four folder tabs, each carrying an int value equal to its declaration index, so
 * fromValue can index values() directly and toString returns that number.
 */
package com.elmelia.activity.folderslist;

public enum FolderTab {
    Remote(0),
    Bookmarks(1),
    RecentMoveTargets(2),
    Local(3),;

    public static FolderTab fromValue(int value) {
        // A value outside 0 to 3 throws ArrayIndexOutOfBoundsException; for example 2 gives
        // RecentMoveTargets.
        return FolderTab.values()[value];
    }

    public static FolderTab parse(int value) {
        return fromValue(value);
    }

    public static FolderTab fromInt(int value) {
        return fromValue(value);
    }

    public int getValue() {
        return this.value;
    }

    private int value;

    private FolderTab(int value) {
        this.value = value;
    }

    public static Integer toInteger(FolderTab o) {
        if (o == null) {
            throw new RuntimeException("Unexpected 'null' value.");
        }

        return o.value;
    }

    @Override
    public String toString() {
        return value + "";
    }
}
