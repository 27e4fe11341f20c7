/*
 * Integer modes that SelectedItemsDialog accepts; any other value makes it throw.
 */
package com.elmelia.autocompletion;

public class SelectionModes {
    public static final int MODE_ADD = 1;

    public static final int MODE_REMOVE = 2;
}
