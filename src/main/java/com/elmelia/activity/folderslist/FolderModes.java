/*
 * Integer mode constants zero to three; screen code branches on them to choose behaviour.
 */
package com.elmelia.activity.folderslist;

public interface FolderModes {
    public static final int MODE_ALL = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
}
